/*
 * Supplies Reladomo with JDBC connections from one H2 connection pool, built from the configured
 * URL, user and password, and describes that database to it. configure must run before getInstance
 * is useful: getInstance returns null until then, and after each configure call it returns the
 * newest instance. The database is reported as H2 in UTC and identified by its URL, and bulk
 * loading is always refused.
 */
package klass.model.meta.domain.service;

import com.gs.fw.common.mithra.bulkloader.BulkLoader;
import com.gs.fw.common.mithra.bulkloader.BulkLoaderException;
import com.gs.fw.common.mithra.connectionmanager.SourcelessConnectionManager;
import com.gs.fw.common.mithra.databasetype.DatabaseType;
import com.gs.fw.common.mithra.databasetype.H2DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Objects;
import java.util.TimeZone;

import javax.annotation.Nonnull;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Hands Reladomo pooled connections to the configured H2 database. Reladomo finds it through the static
 * getInstance() of the class named in the runtime configuration, so the start configures it first.
 */
public final class H2ConnectionManager implements SourcelessConnectionManager
{
    /**
     * Set only by configure and read only by getInstance; each configure call replaces it.
     */
    private static H2ConnectionManager instance;

    @Nonnull
    private final JdbcConnectionPool connectionPool;
    @Nonnull
    private final String             url;

    private H2ConnectionManager(@Nonnull String url, @Nonnull String user, @Nonnull String password)
    {
        this.url = Objects.requireNonNull(url);
        this.connectionPool = JdbcConnectionPool.create(url, user, password);
    }

    public static void configure(@Nonnull String url, @Nonnull String user, @Nonnull String password)
    {
        instance = new H2ConnectionManager(url, user, password);
    }

    public static H2ConnectionManager getInstance()
    {
        return instance;
    }

    @Override
    public Connection getConnection()
    {
        try
        {
            return this.connectionPool.getConnection();
        }
        catch (SQLException e)
        {
            // A pool failure, such as an unreachable database, reaches the caller as an unchecked
            // RuntimeException wrapping the SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public DatabaseType getDatabaseType()
    {
        return H2DatabaseType.getInstance();
    }

    @Override
    public TimeZone getDatabaseTimeZone()
    {
        return TimeZone.getTimeZone("UTC");
    }

    @Override
    public String getDatabaseIdentifier()
    {
        // The URL doubles as the identifier, so managers built on the same URL report the same
        // database.
        return this.url;
    }

    @Override
    public BulkLoader createBulkLoader() throws BulkLoaderException
    {
        // Every call throws, so no bulk loader is ever handed out.
        throw new BulkLoaderException("The meta-model is read-only.");
    }
}
