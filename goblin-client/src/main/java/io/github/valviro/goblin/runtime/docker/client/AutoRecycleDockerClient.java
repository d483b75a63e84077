/*
 * Wraps a docker-java DockerClient as a lazily created singleton that negotiates the Docker API
 * version with the daemon and labels each container command built through createContainerCmd with
 * a per-instance identifier. On the first getInstance call the holder class builds the instance.
 * initRightVersionClient reads the GOBLIN_RUNTIME_-prefixed runtime properties, connects, asks the
 * daemon for info and version, rebuilds the client if the daemon reports a newer API, and stores a
 * MetaData snapshot. Unless the enable_damocles setting is "false", a DamoclesManager is then
 * given the client and registered with the MetaData identifier and Docker host. The remaining
 * client methods forward to the current client field, while MetaData resolves the Docker host IP
 * address lazily and caches it.
 */
package io.github.valviro.goblin.runtime.docker.client;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.command.AttachContainerCmd;
import com.github.dockerjava.api.command.AuthCmd;
import com.github.dockerjava.api.command.BuildImageCmd;
import com.github.dockerjava.api.command.CommitCmd;
import com.github.dockerjava.api.command.ConnectToNetworkCmd;
import com.github.dockerjava.api.command.ContainerDiffCmd;
import com.github.dockerjava.api.command.CopyArchiveFromContainerCmd;
import com.github.dockerjava.api.command.CopyArchiveToContainerCmd;
import com.github.dockerjava.api.command.CopyFileFromContainerCmd;
import com.github.dockerjava.api.command.CreateConfigCmd;
import com.github.dockerjava.api.command.CreateContainerCmd;
import com.github.dockerjava.api.command.CreateImageCmd;
import com.github.dockerjava.api.command.CreateNetworkCmd;
import com.github.dockerjava.api.command.CreateSecretCmd;
import com.github.dockerjava.api.command.CreateServiceCmd;
import com.github.dockerjava.api.command.CreateVolumeCmd;
import com.github.dockerjava.api.command.DisconnectFromNetworkCmd;
import com.github.dockerjava.api.command.EventsCmd;
import com.github.dockerjava.api.command.ExecCreateCmd;
import com.github.dockerjava.api.command.ExecStartCmd;
import com.github.dockerjava.api.command.InfoCmd;
import com.github.dockerjava.api.command.InitializeSwarmCmd;
import com.github.dockerjava.api.command.InspectConfigCmd;
import com.github.dockerjava.api.command.InspectContainerCmd;
import com.github.dockerjava.api.command.InspectExecCmd;
import com.github.dockerjava.api.command.InspectImageCmd;
import com.github.dockerjava.api.command.InspectNetworkCmd;
import com.github.dockerjava.api.command.InspectServiceCmd;
import com.github.dockerjava.api.command.InspectSwarmCmd;
import com.github.dockerjava.api.command.InspectVolumeCmd;
import com.github.dockerjava.api.command.JoinSwarmCmd;
import com.github.dockerjava.api.command.KillContainerCmd;
import com.github.dockerjava.api.command.LeaveSwarmCmd;
import com.github.dockerjava.api.command.ListConfigsCmd;
import com.github.dockerjava.api.command.ListContainersCmd;
import com.github.dockerjava.api.command.ListImagesCmd;
import com.github.dockerjava.api.command.ListNetworksCmd;
import com.github.dockerjava.api.command.ListSecretsCmd;
import com.github.dockerjava.api.command.ListServicesCmd;
import com.github.dockerjava.api.command.ListSwarmNodesCmd;
import com.github.dockerjava.api.command.ListTasksCmd;
import com.github.dockerjava.api.command.ListVolumesCmd;
import com.github.dockerjava.api.command.LoadImageCmd;
import com.github.dockerjava.api.command.LogContainerCmd;
import com.github.dockerjava.api.command.LogSwarmObjectCmd;
import com.github.dockerjava.api.command.PauseContainerCmd;
import com.github.dockerjava.api.command.PingCmd;
import com.github.dockerjava.api.command.PruneCmd;
import com.github.dockerjava.api.command.PullImageCmd;
import com.github.dockerjava.api.command.PushImageCmd;
import com.github.dockerjava.api.command.RemoveConfigCmd;
import com.github.dockerjava.api.command.RemoveContainerCmd;
import com.github.dockerjava.api.command.RemoveImageCmd;
import com.github.dockerjava.api.command.RemoveNetworkCmd;
import com.github.dockerjava.api.command.RemoveSecretCmd;
import com.github.dockerjava.api.command.RemoveServiceCmd;
import com.github.dockerjava.api.command.RemoveSwarmNodeCmd;
import com.github.dockerjava.api.command.RemoveVolumeCmd;
import com.github.dockerjava.api.command.RenameContainerCmd;
import com.github.dockerjava.api.command.ResizeContainerCmd;
import com.github.dockerjava.api.command.ResizeExecCmd;
import com.github.dockerjava.api.command.RestartContainerCmd;
import com.github.dockerjava.api.command.SaveImageCmd;
import com.github.dockerjava.api.command.SaveImagesCmd;
import com.github.dockerjava.api.command.SearchImagesCmd;
import com.github.dockerjava.api.command.StartContainerCmd;
import com.github.dockerjava.api.command.StatsCmd;
import com.github.dockerjava.api.command.StopContainerCmd;
import com.github.dockerjava.api.command.TagImageCmd;
import com.github.dockerjava.api.command.TopContainerCmd;
import com.github.dockerjava.api.command.UnpauseContainerCmd;
import com.github.dockerjava.api.command.UpdateContainerCmd;
import com.github.dockerjava.api.command.UpdateServiceCmd;
import com.github.dockerjava.api.command.UpdateSwarmCmd;
import com.github.dockerjava.api.command.UpdateSwarmNodeCmd;
import com.github.dockerjava.api.command.VersionCmd;
import com.github.dockerjava.api.command.WaitContainerCmd;
import com.github.dockerjava.api.exception.DockerException;
import com.github.dockerjava.api.model.AuthConfig;
import com.github.dockerjava.api.model.Identifier;
import com.github.dockerjava.api.model.Info;
import com.github.dockerjava.api.model.PruneType;
import com.github.dockerjava.api.model.SecretSpec;
import com.github.dockerjava.api.model.ServiceSpec;
import com.github.dockerjava.api.model.SwarmSpec;
import com.github.dockerjava.api.model.Version;
import com.github.dockerjava.core.DockerClientImpl;
import com.github.dockerjava.core.RemoteApiVersion;
import com.github.dockerjava.transport.DockerHttpClient;
import com.github.dockerjava.zerodep.ZerodepDockerHttpClient;

import io.github.valviro.goblin.runtime.config.RunTimeConfig;
import io.github.valviro.goblin.runtime.docker.utils.DockerUtils;
import io.github.valviro.goblin.runtime.utils.PropertyAndEnvUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one negotiated client per JVM through InstanceHolder; the private constructor makes
 * getInstance the only way to obtain it, though the setters can still swap each part afterwards.
 */
public class AutoRecycleDockerClient implements GoblinDockerClient {
    /**
     * Every delegating method and close read this through getClient, so a client swapped in with
     * setClient is used by later calls; its initial value is the last one assigned in
     * initRightVersionClient.
     */
    private DockerClient client;
    /**
     * Stays null when needStartDamocles was false at construction, since only the constructor
     * creates it.
     */
    private DamoclesManager damoclesManager;
    /**
     * Evaluated as a field initializer, before the constructor body reads it; any value other than
     * the exact string "false" leaves the manager enabled, and a null result also does because
     * equals is called on the literal.
     */
    private boolean needStartDamocles = !"false".equals(PropertyAndEnvUtils.get("enable_damocles"));
    /**
     * Snapshot kept from the outermost initRightVersionClient call; its clientIdentify is the
     * identifier used both for container labels and for Damocles registration.
     */
    private MetaData metaData;

    /**
     * Runs once, from InstanceHolder's static initializer; any exception thrown while contacting
     * the daemon escapes it and fails that class initialization.
     */
    private AutoRecycleDockerClient() {
        // Starts negotiation at API 1.20 with retries 0 and maxRetries 3; the version the daemon
        // reports may raise the requested version.
        initRightVersionClient(RemoteApiVersion.VERSION_1_20, 0, 3);
        if (needStartDamocles) {
            this.damoclesManager = new DamoclesManager(client);
            // Must follow initRightVersionClient, because it reads metaData and passes the client
            // field that negotiation left in place.
            damoclesManager.startAndRegisterClient(metaData.getClientIdentify(), metaData.getDockerHost());
        }

    }

    /**
     * Builds a client for the requested API version, checks the version the daemon reports, and
     * recurses with that version when it is higher. Example: a request for 1.20 against a daemon
     * reporting 1.41 closes the 1.20 client and calls itself with 1.41; there the reported version
     * is not greater, so no further rebuild happens and that call stores its MetaData.
     */
    private void initRightVersionClient(RemoteApiVersion remoteApiVersion, int retries, int maxRetries) {
        // Returning here leaves client and metaData as they were; the constructor passes retries 0
        // and maxRetries 3, so the first call never stops here.
        if (retries >= maxRetries) {
            return;
        }
        // Properties are read fresh from RunTimeConfig on each call, and the config is built from
        // them plus the requested API version.
        GoblinDockerClientConfig dcc = new GoblinDockerClientConfig.Builder().withProperties(getDockerProperties()).withApiVersion(remoteApiVersion).build();
        // The transport takes its host and SSL settings from the config just built.
        DockerHttpClient dockerHttpClient = new ZerodepDockerHttpClient.Builder().dockerHost(dcc.getDockerHost()).sslConfig(dcc.getSSLConfig()).build();
        client = DockerClientImpl.getInstance(dcc, dockerHttpClient);
        // Both requests go over the client just built, so an unreachable daemon or bad
        // configuration throws here and aborts construction; the Info and Version from this call
        // are what the MetaData below records.
        Info dockerInfo = client.infoCmd().exec();
        Version version = client.versionCmd().exec();
        // Parses the API version string the daemon reports so it can be compared with the version
        // this client was built with.
        RemoteApiVersion realVersion = RemoteApiVersion.parseConfig(version.getApiVersion());
        if (realVersion.isGreater(remoteApiVersion)) {
            // When the daemon reports a newer API version than the one requested, the client is
            // rebuilt with that version. The nested call overwrites the client and metaData
            // fields, so the client built here is closed first, with its HTTP transport. The
            // version check only ever moves the requested version up, never down.
            try {
                client.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            initRightVersionClient(realVersion, retries++, maxRetries);
        }
        // Each level of recursion assigns metaData on its way out, so the outermost call's
        // assignment is the one that remains, built from that call's host, Info and Version and
        // the client field as it stands then.
        metaData = new MetaData(dcc.getDockerHost(), dockerInfo, version, client);
    }


    /**
     * Copies only runtime properties whose names start with GOBLIN_RUNTIME_, stripping that prefix
     * so the config builder sees the bare names; for instance a key GOBLIN_RUNTIME_DOCKER_HOST is
     * stored as DOCKER_HOST with its value unchanged. Other keys are dropped, and an empty source
     * yields empty Properties.
     */
    private Properties getDockerProperties() {
        Properties p = new Properties();
        RunTimeConfig.getInstance().getAllProperties().forEach((name, value) -> {
            // The cast requires every key in the runtime properties to be a String; any other key
            // type throws ClassCastException during the copy.
            String propertyName = (String) name;
            if (propertyName.startsWith("GOBLIN_RUNTIME_")) {
                p.put(propertyName.substring("GOBLIN_RUNTIME_".length()), value);
            }
        });
        return p;
    }

    /**
     * The first call triggers InstanceHolder's class initialization, which constructs the instance
     * and contacts the daemon; later calls return the same object.
     */
    public static AutoRecycleDockerClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public CreateContainerCmd createContainerCmd(String image) {
        // Builds a fresh single-entry map on each call and passes it to withLabels on the command
        // built by the current client.
        Map<String, String> labels = new HashMap<>();
        // The group label carries the MetaData client identifier, the same value the constructor
        // registers with DamoclesManager; a null metaData makes this line throw
        // NullPointerException.
        labels.put("group", getMetaData().clientIdentify);
        return client.createContainerCmd(image).withLabels(labels);
    }

    /**
     * Delegates to MetaData, which resolves the address on first use and caches the result,
     * including a null result.
     */
    @Override
    public String getDockerHostIpAddress() {
        return getMetaData().getDockerHostIpAddress();
    }

    public DockerClient getClient() {
        return client;
    }

    /**
     * Null if Damocles was disabled at construction or was cleared through the setter.
     */
    public DamoclesManager getDamoclesManager() {
        return damoclesManager;
    }

    public boolean isNeedStartDamocles() {
        return needStartDamocles;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    /**
     * Replaces only this field: MetaData keeps the client it was built with and a DamoclesManager
     * keeps the one passed to it, so address resolution still goes through the original client.
     */
    public void setClient(DockerClient client) {
        this.client = client;
    }

    public void setDamoclesManager(DamoclesManager damoclesManager) {
        this.damoclesManager = damoclesManager;
    }

    /**
     * The flag is read only in the constructor, so changing it later neither starts nor stops a
     * DamoclesManager; it only affects equals, hashCode and toString.
     */
    public void setNeedStartDamocles(boolean needStartDamocles) {
        this.needStartDamocles = needStartDamocles;
    }

    /**
     * The replacement supplies the group label for later createContainerCmd calls and the host
     * address lookup, so both follow it from then on.
     */
    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * Compares the flag, client, manager and metaData in that order; comparing metaData calls
     * MetaData.equals, which makes both sides resolve their Docker host IP address.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AutoRecycleDockerClient)) return false;
        final AutoRecycleDockerClient other = (AutoRecycleDockerClient) o;
        // Also asks the other object's canEqual, so a subclass that narrows canEqual is not
        // reported equal to a plain instance.
        if (!other.canEqual(this)) return false;
        if (this.isNeedStartDamocles() != other.isNeedStartDamocles()) return false;
        final Object this$client = this.getClient();
        final Object other$client = other.getClient();
        if (this$client == null ? other$client != null : !this$client.equals(other$client)) return false;
        final Object this$damoclesManager = this.getDamoclesManager();
        final Object other$damoclesManager = other.getDamoclesManager();
        if (this$damoclesManager == null ? other$damoclesManager != null : !this$damoclesManager.equals(other$damoclesManager))
            return false;
        final Object this$metaData = this.getMetaData();
        final Object other$metaData = other.getMetaData();
        if (this$metaData == null ? other$metaData != null : !this$metaData.equals(other$metaData)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof AutoRecycleDockerClient;
    }

    /**
     * Starts at 1, and for each of the four parts multiplies by 59 and adds 79 or 97 for the flag,
     * 43 for a null reference, or the part's own hash. With the flag true and all three references
     * null: 1*59+79=138, 138*59+43=8185, 8185*59+43=482958, 482958*59+43=28494565. Hashing
     * metaData triggers its IP address resolution.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isNeedStartDamocles() ? 79 : 97);
        final Object $client = this.getClient();
        result = result * PRIME + ($client == null ? 43 : $client.hashCode());
        final Object $damoclesManager = this.getDamoclesManager();
        result = result * PRIME + ($damoclesManager == null ? 43 : $damoclesManager.hashCode());
        final Object $metaData = this.getMetaData();
        result = result * PRIME + ($metaData == null ? 43 : $metaData.hashCode());
        return result;
    }

    /**
     * Includes metaData's toString, so the first time the client is printed it can trigger the
     * Docker host IP lookup.
     */
    @Override
    public String toString() {
        return "AutoRecycleDockerClient(client=" + this.getClient() + ", damoclesManager=" + this.getDamoclesManager() + ", needStartDamocles=" + this.isNeedStartDamocles() + ", metaData=" + this.getMetaData() + ")";
    }

    /**
     * Describes one negotiated connection: the host URI, the Info and Version the daemon reported,
     * the client used to query it, a lazily resolved host IP address and a random identifier.
     */
    public static class MetaData {
        private URI dockerHost;
        private Info dockerInfo;
        private Version version;
        private DockerClient refDockerClient;
        /**
         * Null means not yet resolved; the AtomicReference itself is stored as a marker for a
         * lookup that produced null, so a null result is cached rather than retried.
         */
        private final AtomicReference<Object> dockerHostIpAddress = new AtomicReference<>();
        /**
         * Each MetaData instance gets its own random UUID, so every snapshot built during version
         * negotiation has a different identifier, and only the one held by the outer field is used
         * for labels and registration.
         */
        private String clientIdentify = UUID.randomUUID().toString();

        /**
         * Performs the lookup through DockerUtils with the referenced client and host;
         * getDockerHostIpAddress calls it only while the cache is unset, at most once per
         * instance.
         */
        public String resolve() {
            return DockerUtils.getDockerHostIpAddress(refDockerClient, dockerHost);
        }

        /**
         * Leaves the IP address unresolved and keeps the UUID from the field initializer; nothing
         * here contacts the daemon.
         */
        public MetaData(URI dockerHost, Info dockerInfo, Version version, DockerClient refDockerClient) {
            this.dockerHost = dockerHost;
            this.dockerInfo = dockerInfo;
            this.version = version;
            this.refDockerClient = refDockerClient;
        }

        public String getClientIdentify() {
            return clientIdentify;
        }

        public URI getDockerHost() {
            return dockerHost;
        }

        public Info getDockerInfo() {
            return dockerInfo;
        }

        public Version getVersion() {
            return version;
        }

        public DockerClient getRefDockerClient() {
            return refDockerClient;
        }

        public void setDockerHost(URI dockerHost) {
            this.dockerHost = dockerHost;
        }

        public void setDockerInfo(Info dockerInfo) {
            this.dockerInfo = dockerInfo;
        }

        public void setVersion(Version version) {
            this.version = version;
        }

        public void setRefDockerClient(DockerClient refDockerClient) {
            this.refDockerClient = refDockerClient;
        }

        /**
         * Replacing the identifier changes the label on containers created afterwards, but not the
         * identifier the constructor already registered with DamoclesManager.
         */
        public void setClientIdentify(String clientIdentify) {
            this.clientIdentify = clientIdentify;
        }

        /**
         * Compares the address through its getter, so equality can trigger resolution on both
         * objects; two snapshots differ whenever their random identifiers differ.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof MetaData)) return false;
            final MetaData other = (MetaData) o;
            if (!other.canEqual(this)) return false;
            final Object this$dockerHost = this.getDockerHost();
            final Object other$dockerHost = other.getDockerHost();
            if (this$dockerHost == null ? other$dockerHost != null : !this$dockerHost.equals(other$dockerHost))
                return false;
            final Object this$dockerInfo = this.getDockerInfo();
            final Object other$dockerInfo = other.getDockerInfo();
            if (this$dockerInfo == null ? other$dockerInfo != null : !this$dockerInfo.equals(other$dockerInfo))
                return false;
            final Object this$version = this.getVersion();
            final Object other$version = other.getVersion();
            if (this$version == null ? other$version != null : !this$version.equals(other$version)) return false;
            final Object this$refDockerClient = this.getRefDockerClient();
            final Object other$refDockerClient = other.getRefDockerClient();
            if (this$refDockerClient == null ? other$refDockerClient != null : !this$refDockerClient.equals(other$refDockerClient))
                return false;
            final Object this$dockerHostIpAddress = this.getDockerHostIpAddress();
            final Object other$dockerHostIpAddress = other.getDockerHostIpAddress();
            if (this$dockerHostIpAddress == null ? other$dockerHostIpAddress != null : !this$dockerHostIpAddress.equals(other$dockerHostIpAddress))
                return false;
            final Object this$clientIdentify = this.getClientIdentify();
            final Object other$clientIdentify = other.getClientIdentify();
            if (this$clientIdentify == null ? other$clientIdentify != null : !this$clientIdentify.equals(other$clientIdentify))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof MetaData;
        }

        /**
         * Uses the same multiply-by-59, add-43-for-null scheme as the outer class over six fields;
         * the address term forces resolution, so the first hashCode call may make a Docker
         * request.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $dockerHost = this.getDockerHost();
            result = result * PRIME + ($dockerHost == null ? 43 : $dockerHost.hashCode());
            final Object $dockerInfo = this.getDockerInfo();
            result = result * PRIME + ($dockerInfo == null ? 43 : $dockerInfo.hashCode());
            final Object $version = this.getVersion();
            result = result * PRIME + ($version == null ? 43 : $version.hashCode());
            final Object $refDockerClient = this.getRefDockerClient();
            result = result * PRIME + ($refDockerClient == null ? 43 : $refDockerClient.hashCode());
            final Object $dockerHostIpAddress = this.getDockerHostIpAddress();
            result = result * PRIME + ($dockerHostIpAddress == null ? 43 : $dockerHostIpAddress.hashCode());
            final Object $clientIdentify = this.getClientIdentify();
            result = result * PRIME + ($clientIdentify == null ? 43 : $clientIdentify.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "AutoRecycleDockerClient.MetaData(dockerHost=" + this.getDockerHost() + ", dockerInfo=" + this.getDockerInfo() + ", version=" + this.getVersion() + ", refDockerClient=" + this.getRefDockerClient() + ", dockerHostIpAddress=" + this.getDockerHostIpAddress() + ", clientIdentify=" + this.getClientIdentify() + ")";
        }

        /**
         * Double-checked lazy initialization: a read without the lock first, then, only while
         * still unset, a second read under the lock, so concurrent callers run resolve once and
         * all see its result.
         */
        public String getDockerHostIpAddress() {
            Object value = dockerHostIpAddress.get();
            if (value == null) {
                // Locks on the AtomicReference itself, the same object used as the null marker, so
                // each MetaData instance has its own lock.
                synchronized (dockerHostIpAddress) {
                    value = dockerHostIpAddress.get();
                    if (value == null) {
                        String actualValue = resolve();
                        // Example: if resolve returns null, the reference itself is stored, so the
                        // next call finds a non-null value and skips resolve; an address string is
                        // stored as is.
                        value = (actualValue == null ? dockerHostIpAddress : actualValue);
                        dockerHostIpAddress.set(value);
                    }
                }
            }
            // Maps the marker back to null before the cast; any other stored value is the String
            // that resolve returned.
            return (String) (value == dockerHostIpAddress ? null : value);
        }
    }

    interface ExcludeMethods {
        CreateContainerCmd createContainerCmd(String image);
    }

    /**
     * The JVM initializes this nested class once, on its first access from getInstance, so
     * building the client and contacting the daemon wait until then. If the constructor throws,
     * that initialization fails with ExceptionInInitializerError and later accesses fail with
     * NoClassDefFoundError.
     */
    static class InstanceHolder {
        private static AutoRecycleDockerClient INSTANCE = new AutoRecycleDockerClient();
    }

    /**
     * From here on each method passes its arguments straight to the client returned by getClient,
     * so commands come from whichever client the field holds at call time, without labels or other
     * changes; only createContainerCmd above adds anything.
     */
    @Override
    public AuthConfig authConfig() throws DockerException {
        return this.getClient().authConfig();
    }

    @Override
    public AuthCmd authCmd() {
        return this.getClient().authCmd();
    }

    @Override
    public InfoCmd infoCmd() {
        return this.getClient().infoCmd();
    }

    @Override
    public PingCmd pingCmd() {
        return this.getClient().pingCmd();
    }

    @Override
    public VersionCmd versionCmd() {
        return this.getClient().versionCmd();
    }

    @Override
    public PullImageCmd pullImageCmd(String imageName) {
        return this.getClient().pullImageCmd(imageName);
    }

    @Override
    public PushImageCmd pushImageCmd(String imageName) {
        return this.getClient().pushImageCmd(imageName);
    }

    @Override
    public PushImageCmd pushImageCmd(Identifier identifier) {
        return this.getClient().pushImageCmd(identifier);
    }

    @Override
    public CreateImageCmd createImageCmd(String imageName, InputStream imageStream) {
        return this.getClient().createImageCmd(imageName, imageStream);
    }

    @Override
    public LoadImageCmd loadImageCmd(InputStream imageStream) {
        return this.getClient().loadImageCmd(imageStream);
    }

    @Override
    public SearchImagesCmd searchImagesCmd(String term) {
        return this.getClient().searchImagesCmd(term);
    }

    @Override
    public RemoveImageCmd removeImageCmd(String imageId) {
        return this.getClient().removeImageCmd(imageId);
    }

    @Override
    public ListImagesCmd listImagesCmd() {
        return this.getClient().listImagesCmd();
    }

    @Override
    public InspectImageCmd inspectImageCmd(String imageId) {
        return this.getClient().inspectImageCmd(imageId);
    }

    @Override
    public SaveImageCmd saveImageCmd(String name) {
        return this.getClient().saveImageCmd(name);
    }

    @Override
    public SaveImagesCmd saveImagesCmd() {
        return this.getClient().saveImagesCmd();
    }

    /**
     * Lists through the same client without any filter on the group label, so the results are not
     * limited to containers created through createContainerCmd.
     */
    @Override
    public ListContainersCmd listContainersCmd() {
        return this.getClient().listContainersCmd();
    }

    @Override
    public StartContainerCmd startContainerCmd(String containerId) {
        return this.getClient().startContainerCmd(containerId);
    }

    @Override
    public ExecCreateCmd execCreateCmd(String containerId) {
        return this.getClient().execCreateCmd(containerId);
    }

    @Override
    public ResizeExecCmd resizeExecCmd(String execId) {
        return this.getClient().resizeExecCmd(execId);
    }

    @Override
    public InspectContainerCmd inspectContainerCmd(String containerId) {
        return this.getClient().inspectContainerCmd(containerId);
    }

    @Override
    public RemoveContainerCmd removeContainerCmd(String containerId) {
        return this.getClient().removeContainerCmd(containerId);
    }

    @Override
    public WaitContainerCmd waitContainerCmd(String containerId) {
        return this.getClient().waitContainerCmd(containerId);
    }

    @Override
    public AttachContainerCmd attachContainerCmd(String containerId) {
        return this.getClient().attachContainerCmd(containerId);
    }

    @Override
    public ExecStartCmd execStartCmd(String execId) {
        return this.getClient().execStartCmd(execId);
    }

    @Override
    public InspectExecCmd inspectExecCmd(String execId) {
        return this.getClient().inspectExecCmd(execId);
    }

    @Override
    public LogContainerCmd logContainerCmd(String containerId) {
        return this.getClient().logContainerCmd(containerId);
    }

    @Override
    public CopyArchiveFromContainerCmd copyArchiveFromContainerCmd(String containerId, String resource) {
        return this.getClient().copyArchiveFromContainerCmd(containerId, resource);
    }

    /**
     * Marked deprecated like the DockerClient method it overrides; callers still get the forwarded
     * command unchanged.
     */
    @Deprecated
    @Override
    public CopyFileFromContainerCmd copyFileFromContainerCmd(String containerId, String resource) {
        return this.getClient().copyFileFromContainerCmd(containerId, resource);
    }

    @Override
    public CopyArchiveToContainerCmd copyArchiveToContainerCmd(String containerId) {
        return this.getClient().copyArchiveToContainerCmd(containerId);
    }

    @Override
    public ContainerDiffCmd containerDiffCmd(String containerId) {
        return this.getClient().containerDiffCmd(containerId);
    }

    @Override
    public StopContainerCmd stopContainerCmd(String containerId) {
        return this.getClient().stopContainerCmd(containerId);
    }

    @Override
    public KillContainerCmd killContainerCmd(String containerId) {
        return this.getClient().killContainerCmd(containerId);
    }

    @Override
    public UpdateContainerCmd updateContainerCmd(String containerId) {
        return this.getClient().updateContainerCmd(containerId);
    }

    @Override
    public RenameContainerCmd renameContainerCmd(String containerId) {
        return this.getClient().renameContainerCmd(containerId);
    }

    @Override
    public RestartContainerCmd restartContainerCmd(String containerId) {
        return this.getClient().restartContainerCmd(containerId);
    }

    @Override
    public ResizeContainerCmd resizeContainerCmd(String containerId) {
        return this.getClient().resizeContainerCmd(containerId);
    }

    @Override
    public CommitCmd commitCmd(String containerId) {
        return this.getClient().commitCmd(containerId);
    }

    @Override
    public BuildImageCmd buildImageCmd() {
        return this.getClient().buildImageCmd();
    }

    @Override
    public BuildImageCmd buildImageCmd(File dockerFileOrFolder) {
        return this.getClient().buildImageCmd(dockerFileOrFolder);
    }

    @Override
    public BuildImageCmd buildImageCmd(InputStream tarInputStream) {
        return this.getClient().buildImageCmd(tarInputStream);
    }

    @Override
    public TopContainerCmd topContainerCmd(String containerId) {
        return this.getClient().topContainerCmd(containerId);
    }

    @Override
    public TagImageCmd tagImageCmd(String imageId, String imageRepo, String tag) {
        return this.getClient().tagImageCmd(imageId, imageRepo, tag);
    }

    @Override
    public PauseContainerCmd pauseContainerCmd(String containerId) {
        return this.getClient().pauseContainerCmd(containerId);
    }

    @Override
    public UnpauseContainerCmd unpauseContainerCmd(String containerId) {
        return this.getClient().unpauseContainerCmd(containerId);
    }

    @Override
    public EventsCmd eventsCmd() {
        return this.getClient().eventsCmd();
    }

    @Override
    public StatsCmd statsCmd(String containerId) {
        return this.getClient().statsCmd(containerId);
    }

    @Override
    public CreateVolumeCmd createVolumeCmd() {
        return this.getClient().createVolumeCmd();
    }

    @Override
    public InspectVolumeCmd inspectVolumeCmd(String volumeId) {
        return this.getClient().inspectVolumeCmd(volumeId);
    }

    @Override
    public RemoveVolumeCmd removeVolumeCmd(String name) {
        return this.getClient().removeVolumeCmd(name);
    }

    @Override
    public ListVolumesCmd listVolumesCmd() {
        return this.getClient().listVolumesCmd();
    }

    @Override
    public ListNetworksCmd listNetworksCmd() {
        return this.getClient().listNetworksCmd();
    }

    @Override
    public InspectNetworkCmd inspectNetworkCmd() {
        return this.getClient().inspectNetworkCmd();
    }

    @Override
    public CreateNetworkCmd createNetworkCmd() {
        return this.getClient().createNetworkCmd();
    }

    @Override
    public RemoveNetworkCmd removeNetworkCmd(String networkId) {
        return this.getClient().removeNetworkCmd(networkId);
    }

    @Override
    public ConnectToNetworkCmd connectToNetworkCmd() {
        return this.getClient().connectToNetworkCmd();
    }

    @Override
    public DisconnectFromNetworkCmd disconnectFromNetworkCmd() {
        return this.getClient().disconnectFromNetworkCmd();
    }

    @Override
    public InitializeSwarmCmd initializeSwarmCmd(SwarmSpec swarmSpec) {
        return this.getClient().initializeSwarmCmd(swarmSpec);
    }

    @Override
    public InspectSwarmCmd inspectSwarmCmd() {
        return this.getClient().inspectSwarmCmd();
    }

    @Override
    public JoinSwarmCmd joinSwarmCmd() {
        return this.getClient().joinSwarmCmd();
    }

    @Override
    public LeaveSwarmCmd leaveSwarmCmd() {
        return this.getClient().leaveSwarmCmd();
    }

    @Override
    public UpdateSwarmCmd updateSwarmCmd(SwarmSpec swarmSpec) {
        return this.getClient().updateSwarmCmd(swarmSpec);
    }

    @Override
    public UpdateSwarmNodeCmd updateSwarmNodeCmd() {
        return this.getClient().updateSwarmNodeCmd();
    }

    @Override
    public RemoveSwarmNodeCmd removeSwarmNodeCmd(String nodeId) {
        return this.getClient().removeSwarmNodeCmd(nodeId);
    }

    @Override
    public ListSwarmNodesCmd listSwarmNodesCmd() {
        return this.getClient().listSwarmNodesCmd();
    }

    @Override
    public ListServicesCmd listServicesCmd() {
        return this.getClient().listServicesCmd();
    }

    @Override
    public CreateServiceCmd createServiceCmd(ServiceSpec serviceSpec) {
        return this.getClient().createServiceCmd(serviceSpec);
    }

    @Override
    public InspectServiceCmd inspectServiceCmd(String serviceId) {
        return this.getClient().inspectServiceCmd(serviceId);
    }

    @Override
    public UpdateServiceCmd updateServiceCmd(String serviceId, ServiceSpec serviceSpec) {
        return this.getClient().updateServiceCmd(serviceId, serviceSpec);
    }

    @Override
    public RemoveServiceCmd removeServiceCmd(String serviceId) {
        return this.getClient().removeServiceCmd(serviceId);
    }

    @Override
    public ListTasksCmd listTasksCmd() {
        return this.getClient().listTasksCmd();
    }

    @Override
    public LogSwarmObjectCmd logServiceCmd(String serviceId) {
        return this.getClient().logServiceCmd(serviceId);
    }

    @Override
    public LogSwarmObjectCmd logTaskCmd(String taskId) {
        return this.getClient().logTaskCmd(taskId);
    }

    /**
     * No label filter is added here, so a prune is not limited to resources created through this
     * wrapper.
     */
    @Override
    public PruneCmd pruneCmd(PruneType pruneType) {
        return this.getClient().pruneCmd(pruneType);
    }

    @Override
    public ListSecretsCmd listSecretsCmd() {
        return this.getClient().listSecretsCmd();
    }

    @Override
    public CreateSecretCmd createSecretCmd(SecretSpec secretSpec) {
        return this.getClient().createSecretCmd(secretSpec);
    }

    @Override
    public RemoveSecretCmd removeSecretCmd(String secretId) {
        return this.getClient().removeSecretCmd(secretId);
    }

    @Override
    public ListConfigsCmd listConfigsCmd() {
        return this.getClient().listConfigsCmd();
    }

    @Override
    public CreateConfigCmd createConfigCmd() {
        return this.getClient().createConfigCmd();
    }

    @Override
    public InspectConfigCmd inspectConfigCmd(String configId) {
        return this.getClient().inspectConfigCmd(configId);
    }

    @Override
    public RemoveConfigCmd removeConfigCmd(String configId) {
        return this.getClient().removeConfigCmd(configId);
    }

    /**
     * Closes only the client currently held in the field; the singleton, its MetaData and any
     * DamoclesManager are left as they are.
     */
    @Override
    public void close() throws IOException {
        this.getClient().close();
    }
}
