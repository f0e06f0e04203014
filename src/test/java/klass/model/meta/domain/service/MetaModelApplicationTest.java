/*
 * Runs the whole service against an in-memory H2 database and compares its HTTP answers as JSON
 * trees. Each list answer must match expected.json in order. Each element of a list must also
 * equal the answer fetched by its name, which keeps the list and single-item projections alike. An
 * unknown name must give 410.
 */
package klass.model.meta.domain.service;

import com.fasterxml.jackson.databind.JsonNode;

import io.dropwizard.testing.ConfigOverride;
import io.dropwizard.testing.junit5.DropwizardAppExtension;
import io.dropwizard.testing.junit5.DropwizardExtensionsSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.Response;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Starts the application on config.yml with an in-memory database, loads src/test/resources/rows.sql and checks each
 * URL's answer against src/test/resources/expected.json, which holds each list URL's answer in ordinal order.
 */
@ExtendWith(DropwizardExtensionsSupport.class)
class MetaModelApplicationTest
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
     * test's script and the application's pool see one database; INIT runs schema.sql on
     * connecting, so the tables exist before rows.sql is loaded.
     */
    private static final String URL = "jdbc:h2:mem:meta;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

    private static final DropwizardAppExtension<MetaModelConfiguration> APP = new DropwizardAppExtension<>(
            MetaModelApplication.class,
            "config.yml",
            ConfigOverride.config("url", URL),
            ConfigOverride.randomPorts());

    private static JsonNode expected;

    @BeforeAll
    static void loadRows() throws Exception
    {
        // The final false stops at the first failing statement, so a bad rows.sql fails setup
        // instead of leaving partial data.
        RunScript.execute(URL, "sa", "", "src/test/resources/rows.sql", StandardCharsets.UTF_8, false);
        expected = APP.getObjectMapper().readTree(new File("src/test/resources/expected.json"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"association", "classifier", "enumeration", "interface", "serviceGroup"})
    void listsAllInOrdinalOrder(String kind)
    {
        // JsonNode equality compares arrays element by element, so order counts, while the fields
        // of an object may match in any order.
        assertEquals(expected.get(kind), this.get("/meta/" + kind).readEntity(JsonNode.class));
    }

    @ParameterizedTest
    @ValueSource(strings = {"association", "classifier", "enumeration", "interface", "serviceGroup"})
    void findsEachByName(String kind)
    {
        for (JsonNode element : expected.get(kind))
        {
            String name = element.get("name").asText();
            // For example, an element named X in the classifier list must equal the answer of
            // /meta/classifier/X.
            assertEquals(element, this.get("/meta/" + kind + "/" + name).readEntity(JsonNode.class));
        }
    }

    @Test
    void unknownNameIsGone()
    {
        Response response = this.get("/meta/classifier/Missing");
        assertEquals(410, response.getStatus());
        // Relies on no row in rows.sql being named Missing.
        assertEquals("Url valid, data not found.", response.readEntity(JsonNode.class).get("message").asText());
    }

    private Response get(String path)
    {
        // The port is read per request because randomPorts picks it at start-up.
        return APP.client().target("http://localhost:" + APP.getLocalPort() + path).request().get();
    }
}
