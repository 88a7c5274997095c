package sun.recover.utils

import sun.recover.manager.WorkspaceManager

/**
 * Opens an RN app of the workspace by package, route and extra data.
 */
fun openRNApp(packageName: String?, routeName: String?, extra: String?) {
    WorkspaceManager.get().getWorkspaceService().openRNApp(packageName, routeName, extra)
}
