/*
 * Prints the application id and version, then fetches the dashboards for the session in the first
 * argument using the token in the second. It walks dashboard, group, graph and data point,
 * indenting each level by two more spaces. The charts and their points follow, then the cache
 * versions of both lists. A data source error is reported with its expired-session flag; any other
 * exception leaves main.
 */
import com.elrelix.webclient.server.Dashboards;
import com.elrelix.webclient.server.FWCharts;
import com.elrelix.webclient.shared.Dashboard;
import com.elrelix.webclient.shared.FWChart;
import com.elrelix.webclient.shared.FWChartData;
import com.elrelix.webclient.shared.FWGraph;
import com.elrelix.webclient.shared.FWGraphDataPoints;
import com.elrelix.webclient.shared.GraphGroup;
import com.elrelix.webclient.shared.exceptions.XmlException;
import com.elrelix.webclient.shared.resources.Constants;

// Prints a session's dashboards and charts from the FW data source.
// Usage: ShowDashboards sessionId authToken
public class ShowDashboards {
    public static void main(String[] args) throws Exception {
        System.out.println("Application " + Constants.APP_ID + " version " +
                           Constants.APP_VERSION_DISPLAY);
        try {
            // args[0] is the session id and args[1] the auth token; with fewer than two arguments
            // this throws ArrayIndexOutOfBoundsException before any fetch.
            for (Dashboard dashboard : Dashboards.getDashboardList(args[0], args[1])) {
                System.out.println("Dashboard " + dashboard.getId() + ": " + dashboard.getName());
                for (GraphGroup group : dashboard.getGraphGroups()) {
                    System.out.println("  Group " + group.getId() + ", width " + group.getWidth());
                    for (FWGraph graph : group.getGraphs()) {
                        System.out.println("    Graph " + graph.getId() + ": " + graph.getName() +
                                           " (" + graph.getType() + ")");
                        for (FWGraphDataPoints point : graph.getGraphDataPoints()) {
                            System.out.println("      " + point.getLabel() + " = " +
                                               point.getValue());
                        }
                    }
                }
            }
            // Charts are fetched with the same session and token only after every dashboard is
            // printed, so an XmlException there also skips the cache versions.
            for (FWChart chart : FWCharts.getChartList(args[0], args[1])) {
                System.out.println("Chart " + chart.getId() + ": " + chart.getChartName() + " (" +
                                   chart.getChartType() + ")");
                for (FWChartData point : chart.getChartDataPoints()) {
                    System.out.println("  " + point.getLabel() + " = " + point.getValue());
                }
            }
            System.out.println("Cache versions: dashboards " + Dashboards.getCacheVersion() +
                               ", charts " + FWCharts.getCacheVersion());
        } catch (XmlException e) {
            // Only XmlException is caught; an IOException, such as one from an HTTP error status,
            // leaves main through its throws clause.
            System.out.println("Data source error: " + e.getMessage() + " (session expired: " +
                               e.isExpiredSession() + ")");
        }
    }
}
