/*
 * Serves read-only JSON endpoints for association metadata: one fetches a single association by
 * name, the other lists them all. Each builds a Reladomo Operation, runs it through
 * AssociationFinder, registers deep fetches for the related objects the projection serializes, and
 * hands the list or its only element to Jackson, which renders it through
 * AssociationProjection_JsonView.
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

import klass.model.meta.domain.Association;
import klass.model.meta.domain.AssociationFinder;
import klass.model.meta.domain.AssociationList;
import klass.model.meta.domain.json.view.AssociationProjection_JsonView;

import org.eclipse.collections.impl.utility.Iterate;

@Path("/")
public class AssociationResource
{
    @Nonnull
    private final DomainModel domainModel;
    @Nonnull
    private final DataStore   dataStore;
    @Nonnull
    private final Clock       clock;

    public AssociationResource(
            @Nonnull DomainModel domainModel,
            @Nonnull DataStore dataStore,
            @Nonnull Clock clock)
    {
        // Objects.requireNonNull throws NullPointerException during construction if any dependency
        // is null, so the @Nonnull fields hold non-null values afterwards.
        this.domainModel = Objects.requireNonNull(domainModel);
        this.dataStore = Objects.requireNonNull(dataStore);
        this.clock = Objects.requireNonNull(clock);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/association/{name}")
    @Produces(value = MediaType.APPLICATION_JSON)
    @JsonView(AssociationProjection_JsonView.class)
    public Association getByName(@PathParam("name") String name)
    {
    Operation queryOperation = AssociationFinder.name().eq(name);

    AssociationList result = AssociationFinder.findMany(queryOperation);
    // deepFetch loads these relationships in bulk for every row in the result, so serializing
    // superclass, ends and criteria does not issue one query per association.
    result.deepFetch(AssociationFinder.packageableElementSuperClass());
    result.deepFetch(AssociationFinder.associationEnds());
    result.deepFetch(AssociationFinder.criteria());
    // A name with no match yields 410 Gone rather than 404, with a message saying the URL was
    // valid but no data was found.
    if (result.isEmpty())
    {
        throw new ClientErrorException("Url valid, data not found.", Response.Status.GONE);
    }
    // getOnly throws if more than one association shares the name, so duplicates surface as an
    // error instead of an arbitrary pick.
    return Iterate.getOnly(result);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/association")
    @Produces(value = MediaType.APPLICATION_JSON)
    @JsonView(AssociationProjection_JsonView.class)
    public List<Association> getAll()
    {
    Operation queryOperation = AssociationFinder.all();

    AssociationList result = AssociationFinder.findMany(queryOperation);
    result.deepFetch(AssociationFinder.packageableElementSuperClass());
    result.deepFetch(AssociationFinder.associationEnds());
    result.deepFetch(AssociationFinder.criteria());
    // Rows sort ascending by the ordinal on packageableElementSuperClass; with no associations the
    // empty list is returned, never a 410.
    result.setOrderBy(AssociationFinder.packageableElementSuperClass().ordinal().ascendingOrderBy());
    return result;
}
}
