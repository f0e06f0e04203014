/*
 * Serves read-only JSON endpoints for service groups in the meta model, queried through Reladomo
 * finders. Both handlers build a finder operation, fetch the matching list and request bulk
 * loading of related objects before serialization. The output is shaped by the service group
 * projection view. One handler looks up a single group by name; the other returns every group
 * ordered by ordinal.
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

import klass.model.meta.domain.ServiceGroup;
import klass.model.meta.domain.ServiceGroupFinder;
import klass.model.meta.domain.ServiceGroupList;
import klass.model.meta.domain.json.view.ServiceGroupProjection_JsonView;

import org.eclipse.collections.impl.utility.Iterate;

@Path("/")
public class ServiceGroupResource
{
    @Nonnull
    private final DomainModel domainModel;
    @Nonnull
    private final DataStore dataStore;
    @Nonnull
    private final Clock clock;

    public ServiceGroupResource(@Nonnull DomainModel domainModel, @Nonnull DataStore dataStore, @Nonnull Clock clock)
    {
        // requireNonNull makes construction fail with a NullPointerException instead of failing
        // later at first use.
        this.domainModel = Objects.requireNonNull(domainModel);
        this.dataStore = Objects.requireNonNull(dataStore);
        this.clock = Objects.requireNonNull(clock);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/serviceGroup/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(ServiceGroupProjection_JsonView.class)
    public ServiceGroup getByName(@PathParam("name") String name)
    {
        Operation queryOperation = ServiceGroupFinder.name().eq(name);
        final ServiceGroupList result = ServiceGroupFinder.findMany(queryOperation);
        // Each deepFetch registers a relationship path to load in bulk for the whole list, so
        // nested projection fields (superclass, the owning class's superclass chain, urls) are
        // filled without a query per group.
        result.deepFetch(ServiceGroupFinder.packageableElementSuperClass());
        result.deepFetch(ServiceGroupFinder.owningClass().classifierSuperClass().packageableElementSuperClass());
        result.deepFetch(ServiceGroupFinder.urls());
        if (result.isEmpty())
        {
            // An unknown name gives 410 Gone rather than 404, signalling that the path matched but
            // no row exists.
            throw new ClientErrorException("Url valid, data not found.", Response.Status.GONE);
        }
        // getOnly returns the single element; if more than one group shares the name it throws
        // instead of picking one.
        return Iterate.getOnly(result);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/serviceGroup")
    @Produces(MediaType.APPLICATION_JSON)
    @JsonView(ServiceGroupProjection_JsonView.class)
    public List<ServiceGroup> getAll()
    {
        Operation queryOperation = ServiceGroupFinder.all();
        ServiceGroupList result = ServiceGroupFinder.findMany(queryOperation);
        result.deepFetch(ServiceGroupFinder.packageableElementSuperClass());
        result.deepFetch(ServiceGroupFinder.owningClass().classifierSuperClass().packageableElementSuperClass());
        result.deepFetch(ServiceGroupFinder.urls());
        // Ordering by the superclass ordinal gives a stable response, e.g. ordinals 3, 1, 2 come
        // back as 1, 2, 3.
        result.setOrderBy(ServiceGroupFinder.packageableElementSuperClass().ordinal().ascendingOrderBy());
        return result;
    }
}
