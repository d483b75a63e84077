/*
 * Wraps a DefaultDockerClientConfig and forwards every DockerClientConfig call to it unchanged.
 * Instances come only from the nested Builder, which in turn forwards properties and the API
 * version to docker-java's own builder. Set everything on the Builder before build: the wrapper
 * has no setters.
 */
package io.github.valviro.goblin.runtime.docker.client;

import com.github.dockerjava.api.model.AuthConfig;
import com.github.dockerjava.api.model.AuthConfigurations;
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.DockerClientConfig;
import com.github.dockerjava.core.RemoteApiVersion;
import com.github.dockerjava.core.SSLConfig;

import java.net.URI;
import java.util.Properties;

/**
 * The docker client settings goblin was given (DOCKER_HOST, DOCKER_TLS_VERIFY, DOCKER_CERT_PATH and
 * the registry keys), read and answered by docker-java's DefaultDockerClientConfig. The docker
 * host defaults to unix:///var/run/docker.sock.
 */
public class GoblinDockerClientConfig implements DockerClientConfig {
    /**
     * Holds every answer; nothing is cached, converted or overridden in this class.
     */
    private final DefaultDockerClientConfig delegate;

    /**
     * Private, so build() is the only way to obtain an instance.
     */
    private GoblinDockerClientConfig(DefaultDockerClientConfig delegate) {
        this.delegate = delegate;
    }

    @Override
    public URI getDockerHost() {
        return delegate.getDockerHost();
    }

    @Override
    public RemoteApiVersion getApiVersion() {
        return delegate.getApiVersion();
    }

    @Override
    public String getRegistryUsername() {
        return delegate.getRegistryUsername();
    }

    @Override
    public String getRegistryPassword() {
        return delegate.getRegistryPassword();
    }

    @Override
    public String getRegistryEmail() {
        return delegate.getRegistryEmail();
    }

    @Override
    public String getRegistryUrl() {
        return delegate.getRegistryUrl();
    }

    /**
     * Chooses credentials for the given image name entirely by the delegate's rules.
     */
    @Override
    public AuthConfig effectiveAuthConfig(String imageName) {
        return delegate.effectiveAuthConfig(imageName);
    }

    @Override
    public AuthConfigurations getAuthConfigurations() {
        return delegate.getAuthConfigurations();
    }

    @Override
    public SSLConfig getSSLConfig() {
        return delegate.getSSLConfig();
    }

    public static class Builder {
        /**
         * One mutable docker-java builder per Builder; each with* call writes into it and returns
         * this for chaining.
         */
        private final DefaultDockerClientConfig.Builder delegate = new DefaultDockerClientConfig.Builder();

        /**
         * Hands the whole Properties to docker-java, which picks out the keys it knows when build
         * runs.
         */
        public Builder withProperties(Properties properties) {
            delegate.withProperties(properties);
            return this;
        }

        /**
         * Pins the remote API version; AutoRecycleDockerClientTest expects it to equal the version
         * the engine reports.
         */
        public Builder withApiVersion(RemoteApiVersion apiVersion) {
            delegate.withApiVersion(apiVersion);
            return this;
        }

        /**
         * Each call wraps a newly built delegate made from the builder's current state.
         */
        public GoblinDockerClientConfig build() {
            return new GoblinDockerClientConfig(delegate.build());
        }
    }
}
