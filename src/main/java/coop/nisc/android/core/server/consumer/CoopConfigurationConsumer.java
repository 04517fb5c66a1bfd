/*
 * Interface that turns configuration JSON, given either as a stream or as text already read, into
 * CoopConfiguration, and reads the permission list. Only the permissions read declares
 * IOException.
 */
package coop.nisc.android.core.server.consumer;

import coop.nisc.android.core.pojo.permissions.Permission;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Reads a utility's configuration and the member's permissions from the server's JSON. */
public interface CoopConfigurationConsumer {
    CoopConfiguration getCoopConfiguration(InputStream serverResponseStream);

    CoopConfiguration getCoopConfiguration(String serverResponse);

    List<Permission> getPermissions(InputStream serverResponseStream) throws IOException;
}
