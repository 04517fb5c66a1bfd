/*
 * Declares how callers load and read the coop configuration, coop detail, user permissions and
 * trouble-report code maps, and how they clear the stored configuration. The init methods fetch or
 * parse data and can throw. The deprecated members remain part of the contract that
 * implementations must honour.
 */
package coop.nisc.android.core.pojo.utility;

import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd;
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType;
import coop.nisc.android.core.pojo.trouble.TmsSubscriberReportCd;
import coop.nisc.android.core.server.response.DataProviderException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ConfigurationManager {
    Map<String, List<SubscriberReportCd>> getSubscriberReportCds() throws DataProviderException, IOException;

    Map<String, List<TmsSubscriberReportCd>> getTmsSubscriberReportCds() throws DataProviderException, IOException;

    List<TmsCommunicationServiceType> getTmsCommunicationServiceTypes(ArrayList<Account> accounts) throws DataProviderException, IOException;

    @Deprecated
    void initUserPermissions() throws Exception;

    void initCoopConfiguration() throws Exception;

    void initSmarthubSettings() throws DataProviderException;

    /**
     * Takes configuration JSON the caller already holds instead of fetching it from the server.
     */
    void initCoopConfiguration(String coopConfigJson) throws Exception;

    @Deprecated
    void initCoopDetail() throws DataProviderException;

    @Deprecated
    boolean hasPermission(String permissionName);

    CoopConfiguration getCoopConfiguration() throws Exception;

    @Deprecated
    CoopDetail getCoopDetail();

    void clearCoopConfiguration();
}
