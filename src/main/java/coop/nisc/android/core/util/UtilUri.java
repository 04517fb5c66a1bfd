/*
 * Builds base URL strings from the injected cloud host and the current service provider. When the
 * cloud is localhost it switches to plain http with no subdomain. getDomain picks the subdomain,
 * and the builders return StringBuilders so callers can append endpoint paths. appendQueryParams
 * adds encoded query parameters to a finished URL.
 */
package coop.nisc.android.core.util;

import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.annotation.Cloud;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.pojo.domain.CloudEnvironment;
import coop.nisc.android.core.server.QueryParameters;

import okhttp3.HttpUrl;

public final class UtilUri {
    public static final String BASE_PATH = "/services";
    public static final String LOCAL_PROTOCOL = "http://";
    public static final String DEFAULT_PROTOCOL = "https://";
    public static final String CONFIG_SUBDOMAIN = "config";

    private UtilUri() {
    }

    public static StringBuilder getBaseUri(Injector injector) {
        String domain = getDomain(injector.getInstance(ServiceProviderContext.class));
        StringBuilder b = new StringBuilder();
        String cloud = injector.getProvider(String.class, Cloud.class).get();
        if (!cloud.equals(CloudEnvironment.LOCALHOST.getAddress())) {
            b.append(DEFAULT_PROTOCOL)
                    .append(domain)
                    .append(".")
                    .append(cloud);
        } else {
            b.append(LOCAL_PROTOCOL)
                    .append(cloud);
        }
        b.append(BASE_PATH);
        return b;
    }

    /**
     * Same host as getBaseUri but without /services, and the domain choice skips the WiFi-app
     * config substitution that getDomain applies.
     */
    public static StringBuilder getBaseNonServiceUri(Injector injector) {
        ServiceProviderContext serviceProviderContext = injector.getInstance(ServiceProviderContext.class);
        String domain = serviceProviderContext.isNegril() ? "negril" : serviceProviderContext.getCurrentDomain();
        StringBuilder b = new StringBuilder();
        String cloud = injector.getProvider(String.class, Cloud.class).get();
        if (!cloud.equals(CloudEnvironment.LOCALHOST.getAddress())) {
            b.append(DEFAULT_PROTOCOL)
                    .append(domain)
                    .append(".");
        } else {
            b.append(LOCAL_PROTOCOL);
        }
        b.append(cloud);
        return b;
    }

    /**
     * Reads the CloudEnvironment from the provider context rather than the injected cloud string,
     * so outside localhost the host is the domain, then the environment's NISC cloud name, then
     * .coop, followed by /services.
     */
    public static String getCloudPortalUri(Injector injector) {
        ServiceProviderContext serviceProviderContext = injector.getInstance(ServiceProviderContext.class);
        String domain = getDomain(serviceProviderContext);

        CloudEnvironment cloudEnvironment = serviceProviderContext.getCurrentCloud();
        StringBuilder builder = new StringBuilder();
        if (!cloudEnvironment.equals(CloudEnvironment.LOCALHOST)) {
            builder.append(DEFAULT_PROTOCOL).append(domain)
                    .append(".")
                    .append(cloudEnvironment.getNiscCloudEnvironment()).append(".coop");
        } else {
            builder.append(LOCAL_PROTOCOL).append(cloudEnvironment.getAddress());
        }
        builder.append(BASE_PATH);
        return builder.toString();
    }

    /**
     * Always uses the config subdomain, whatever the current provider.
     */
    public static StringBuilder getConfigUrl(Injector injector) {
        String cloud = injector.getProvider(String.class, Cloud.class).get();
        StringBuilder uri = new StringBuilder();

        if (!cloud.equals(CloudEnvironment.LOCALHOST.getAddress())) {
            uri.append(DEFAULT_PROTOCOL).append(CONFIG_SUBDOMAIN).append(".");
        } else {
            uri.append(LOCAL_PROTOCOL);
        }

        uri.append(cloud).append(BASE_PATH);
        return uri;
    }

    /**
     * Returns the endpoint unchanged for null or empty parameters; otherwise the endpoint must be
     * an http or https URL that HttpUrl.parse accepts. Keys and values are percent-encoded, and a
     * repeated key is added again rather than replaced.
     */
    public static String appendQueryParams(String endpoint, QueryParameters queryParams) {
        if (queryParams != null && !queryParams.isEmpty()) {
            HttpUrl.Builder uriBuilder = HttpUrl.parse(endpoint).newBuilder();

            for (QueryParameters.Entry entry : queryParams) {
                uriBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            endpoint = uriBuilder.toString();
        }

        return endpoint;
    }

    /**
     * Precedence is negril first, then config for the WiFi app, and otherwise the provider's
     * current domain.
     */
    private static String getDomain(ServiceProviderContext serviceProviderContext) {
        if (serviceProviderContext.isNegril()) {
            return "negril";
        }
        if (NiscMobileApplication.isWifiApp()) {
            return CONFIG_SUBDOMAIN;
        }
        return serviceProviderContext.getCurrentDomain();
    }
}
