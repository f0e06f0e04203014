package klass.model.meta.domain.service;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.dropwizard.Configuration;

/**
 * The service's settings: the JDBC URL, user and password of the H2 database that holds the meta-model.
 */
public class MetaModelConfiguration extends Configuration
{
    /**
     * Jackson fills these from the YAML file. A missing key stays null, and a null url fails at
     * requireNonNull.
     */
    @JsonProperty
    private String url;
    @JsonProperty
    private String user;
    @JsonProperty
    private String password;

    public String getUrl()
    {
        return this.url;
    }

    public String getUser()
    {
        return this.user;
    }

    public String getPassword()
    {
        return this.password;
    }
}
