/*
 * Offers read-only JSON endpoints for interface metadata: fetch one interface by name or list
 * every interface. The query runs through InterfaceFinder, but every deep fetch and the sort key
 * reach related data via the classifierSuperClass relationship, so the interface rows are joined
 * to their classifier rows before serialization through InterfaceProjection_JsonView.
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

import klass.model.meta.domain.Interface;
import klass.model.meta.domain.InterfaceFinder;
import klass.model.meta.domain.InterfaceList;
import klass.model.meta.domain.json.view.InterfaceProjection_JsonView;

import org.eclipse.collections.impl.utility.Iterate;

@Path("/")
public class InterfaceResource
{
    @Nonnull
    private final DomainModel domainModel;
    @Nonnull
    private final DataStore   dataStore;
    @Nonnull
    private final Clock       clock;

    public InterfaceResource(
            @Nonnull DomainModel domainModel,
            @Nonnull DataStore dataStore,
            @Nonnull Clock clock)
    {
        // requireNonNull makes construction fail fast with NullPointerException if any injected
        // dependency is null.
        this.domainModel = Objects.requireNonNull(domainModel);
        this.dataStore = Objects.requireNonNull(dataStore);
        this.clock = Objects.requireNonNull(clock);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/interface/{name}")
    @Produces(value = MediaType.APPLICATION_JSON)
    @JsonView(InterfaceProjection_JsonView.class)
    public Interface getByName(@PathParam("name") String name)
    {
    Operation queryOperation = InterfaceFinder.name().eq(name);

    InterfaceList result = InterfaceFinder.findMany(queryOperation);
    // Each path starts at classifierSuperClass because the superclass, super-interfaces, modifiers
    // and data-type properties are reached through the interface's classifier, not directly from
    // the interface.
    result.deepFetch(InterfaceFinder.classifierSuperClass().packageableElementSuperClass());
    result.deepFetch(InterfaceFinder.classifierSuperClass().superInterfaces());
    result.deepFetch(InterfaceFinder.classifierSuperClass().classifierModifiers());
    result.deepFetch(InterfaceFinder.classifierSuperClass().dataTypeProperties());
    // With no interface of that name, the request ends in 410 Gone.
    if (result.isEmpty())
    {
        throw new ClientErrorException("Url valid, data not found.", Response.Status.GONE);
    }
    // getOnly throws if several interfaces share the name, instead of returning one at random.
    return Iterate.getOnly(result);
    }

    @Timed
    @ExceptionMetered
    @GET
    @Path("/meta/interface")
    @Produces(value = MediaType.APPLICATION_JSON)
    @JsonView(InterfaceProjection_JsonView.class)
    public List<Interface> getAll()
    {
    Operation queryOperation = InterfaceFinder.all();

    InterfaceList result = InterfaceFinder.findMany(queryOperation);
    result.deepFetch(InterfaceFinder.classifierSuperClass().packageableElementSuperClass());
    result.deepFetch(InterfaceFinder.classifierSuperClass().superInterfaces());
    result.deepFetch(InterfaceFinder.classifierSuperClass().classifierModifiers());
    result.deepFetch(InterfaceFinder.classifierSuperClass().dataTypeProperties());
    // The ordinal lives two relationships away, on classifierSuperClass then
    // packageableElementSuperClass, and rows sort ascending by it; no interfaces means an empty
    // list.
    result.setOrderBy(InterfaceFinder.classifierSuperClass().packageableElementSuperClass().ordinal().ascendingOrderBy());
    return result;
}
}
