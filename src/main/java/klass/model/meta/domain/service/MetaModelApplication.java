/*
 * Builds the meta-model web service on Dropwizard. initialize sets up Jackson so that each domain
 * class is written through the projection mix-ins. run then points the H2 connection manager at
 * the configured database, registers every domain class with Reladomo under one connection
 * manager, and registers the five resources with Jersey. Both steps read DOMAIN_CLASSES, so a
 * class added to that list both gets the mix-in and becomes known to Reladomo.
 */
package klass.model.meta.domain.service;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gs.fw.common.mithra.MithraManagerProvider;
import com.gs.fw.common.mithra.mithraruntime.CacheType;
import com.gs.fw.common.mithra.mithraruntime.ConnectionManagerType;
import com.gs.fw.common.mithra.mithraruntime.MithraObjectConfigurationType;
import com.gs.fw.common.mithra.mithraruntime.MithraRuntimeType;

import cool.klass.data.store.DataStore;
import cool.klass.model.meta.domain.api.DomainModel;

import io.dropwizard.Application;
import io.dropwizard.jersey.setup.JerseyEnvironment;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

import java.time.Clock;

import javax.annotation.Nonnull;

import klass.model.meta.domain.Association;
import klass.model.meta.domain.AssociationEnd;
import klass.model.meta.domain.Classifier;
import klass.model.meta.domain.ClassifierInterfaceMapping;
import klass.model.meta.domain.ClassifierModifier;
import klass.model.meta.domain.Criteria;
import klass.model.meta.domain.DataTypeProperty;
import klass.model.meta.domain.Enumeration;
import klass.model.meta.domain.EnumerationLiteral;
import klass.model.meta.domain.Interface;
import klass.model.meta.domain.Klass;
import klass.model.meta.domain.PackageableElement;
import klass.model.meta.domain.ParameterizedProperty;
import klass.model.meta.domain.ServiceGroup;
import klass.model.meta.domain.Url;
import klass.model.meta.domain.json.view.ProjectionMixIn;
import klass.model.meta.domain.service.resource.AssociationResource;
import klass.model.meta.domain.service.resource.ClassifierResource;
import klass.model.meta.domain.service.resource.EnumerationResource;
import klass.model.meta.domain.service.resource.InterfaceResource;
import klass.model.meta.domain.service.resource.ServiceGroupResource;

import org.eclipse.collections.api.factory.Lists;
import org.eclipse.collections.api.list.ImmutableList;

/**
 * Starts the read-only meta-model service: sets Reladomo up on the configured H2 database and serves the five
 * resources, each answer limited to its projection's view.
 */
public class MetaModelApplication extends Application<MetaModelConfiguration>
{
    /**
     * Fifteen classes, each of which gets a mix-in in initialize and a partial-cache object
     * configuration in run.
     */
    private static final ImmutableList<Class<?>> DOMAIN_CLASSES = Lists.immutable.with(
            PackageableElement.class,
            Association.class,
            AssociationEnd.class,
            Criteria.class,
            Classifier.class,
            ClassifierInterfaceMapping.class,
            ClassifierModifier.class,
            DataTypeProperty.class,
            Interface.class,
            Klass.class,
            ParameterizedProperty.class,
            Enumeration.class,
            EnumerationLiteral.class,
            ServiceGroup.class,
            Url.class);

    /**
     * run parses the Dropwizard command line, for example "server config.yml", and calls
     * initialize and then, for the server command, run.
     */
    public static void main(String[] args) throws Exception
    {
        new MetaModelApplication().run(args);
    }

    @Override
    public void initialize(@Nonnull Bootstrap<MetaModelConfiguration> bootstrap)
    {
        ObjectMapper objectMapper = bootstrap.getObjectMapper();
        // With default view inclusion off, a property that carries no JsonView is dropped whenever
        // a view is active, and this is what keeps getters outside every projection out of the
        // answer.
        objectMapper.disable(MapperFeature.DEFAULT_VIEW_INCLUSION);
        DOMAIN_CLASSES.each(domainClass -> objectMapper.addMixIn(domainClass, ProjectionMixIn.class));
        // addMixIn replaces any earlier mapping for the same target, so this line must follow the
        // loop; placed before it, the loop would reset Klass to the plain ProjectionMixIn and lose
        // the narrower shape of the classifier supertype.
        objectMapper.addMixIn(Klass.class, ProjectionMixIn.KlassMixIn.class);
    }

    @Override
    public void run(@Nonnull MetaModelConfiguration configuration, @Nonnull Environment environment)
    {
        // Must happen before initializeRuntime at the end of this method, otherwise Reladomo would
        // get null from getInstance.
        H2ConnectionManager.configure(configuration.getUrl(), configuration.getUser(), configuration.getPassword());
        ConnectionManagerType connectionManager = new ConnectionManagerType();
        connectionManager.setClassName(H2ConnectionManager.class.getName());
        connectionManager.setMithraObjectConfigurations(DOMAIN_CLASSES.collect(domainClass ->
        {
            MithraObjectConfigurationType objectConfiguration = new MithraObjectConfigurationType();
            objectConfiguration.setClassName(domainClass.getName());
            // With a partial cache, Reladomo keeps the objects it has loaded rather than loading
            // every table in full at start-up.
            objectConfiguration.setCacheType(CacheType.PARTIAL);
            return objectConfiguration;
        }).castToList());
        MithraRuntimeType runtime = new MithraRuntimeType();
        // One manager holds all fifteen object configurations, so every class reads from the same
        // H2 pool.
        runtime.setConnectionManagers(Lists.mutable.with(connectionManager));
        MithraManagerProvider.getMithraManager().initializeRuntime(runtime);

        // A single DomainModel, DataStore and UTC clock are shared by all five resources rather
        // than made per resource.
        DomainModel domainModel = new DomainModel();
        DataStore dataStore = new DataStore();
        Clock clock = Clock.systemUTC();
        JerseyEnvironment jersey = environment.jersey();
        jersey.register(new AssociationResource(domainModel, dataStore, clock));
        jersey.register(new ClassifierResource(domainModel, dataStore, clock));
        jersey.register(new EnumerationResource(domainModel, dataStore, clock));
        jersey.register(new InterfaceResource(domainModel, dataStore, clock));
        jersey.register(new ServiceGroupResource(domainModel, dataStore, clock));
    }
}
