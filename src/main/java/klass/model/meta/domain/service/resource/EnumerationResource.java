/*
 * Provides read-only JSON endpoints for enumeration metadata, one returning the enumeration with a
 * given name and one returning all of them. Each runs an EnumerationFinder query, deep-fetches the
 * superclass and literals so EnumerationProjection_JsonView can serialize them without extra
 * per-row queries, and returns the match or the list.
 */
package klass.model.meta.domain.service.resource;

import com.codahale.metrics.annotation.ExceptionMetered;
import com.codahale.metrics.annotation.Timed;
import com.fasterxml.jackson.annotation.JsonView;
import com.gs.fw.common.mithra.finder.Operation;

import cool.klass.data.store.DataStore;
import cool.klass.model.meta.domain.api.DomainModel;

import java.time.Clock;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.ws.rs.ClientErrorException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import klass.model.meta.domain.Enumeration;
import klass.model.meta.domain.EnumerationFinder;
import klass.model.meta.domain.EnumerationList;
import klass.model.meta.domain.json.view.EnumerationProjection_JsonView;

import org.eclipse.collections.impl.utility.Iterate;

@Path("/")
public class EnumerationResource
{
    @Nonnull
    private final DomainModel domainModel;
    @Nonnull
    private final DataStore   dataStore;
    @Nonnull
    private final Clock       clock;

    public EnumerationResource(
            @Nonnull DomainModel domainModel,
            @Nonnull DataStore dataStore,
            @Nonnull Clock clock)
    {
        // Null dependencies are rejected immediately with NullPointerException via
        // Objects.requireNonNull.
        this.domainModel = Objects.requireNonNull(domainModel);
        this.dataStore = Objects.requireNonNull(dataStore);
        this.clock = Objects.requireNonNull(clock);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/enumeration/{name}")
    @Produces(value = MediaType.APPLICATION_JSON)
    @JsonView(EnumerationProjection_JsonView.class)
    public Enumeration getByName(@PathParam("name") String name)
    {
    Operation queryOperation = EnumerationFinder.name().eq(name);

    EnumerationList result = EnumerationFinder.findMany(queryOperation);
    // Loading packageableElementSuperClass and enumerationLiterals in bulk keeps serialization of
    // the literals from querying once per enumeration.
    result.deepFetch(EnumerationFinder.packageableElementSuperClass());
    result.deepFetch(EnumerationFinder.enumerationLiterals());
    // No enumeration with that name produces 410 Gone, not 404.
    if (result.isEmpty())
    {
        throw new ClientErrorException("Url valid, data not found.", Response.Status.GONE);
    }
    // getOnly throws when more than one enumeration matches, so a duplicate name is reported as an
    // error.
    return Iterate.getOnly(result);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/enumeration")
    @Produces(value = MediaType.APPLICATION_JSON)
    @JsonView(EnumerationProjection_JsonView.class)
    public List<Enumeration> getAll()
    {
    Operation queryOperation = EnumerationFinder.all();

    EnumerationList result = EnumerationFinder.findMany(queryOperation);
    result.deepFetch(EnumerationFinder.packageableElementSuperClass());
    result.deepFetch(EnumerationFinder.enumerationLiterals());
    // Sorted ascending by the ordinal held on packageableElementSuperClass; no enumerations gives
    // an empty list.
    result.setOrderBy(EnumerationFinder.packageableElementSuperClass().ordinal().ascendingOrderBy());
    return result;
}
}
