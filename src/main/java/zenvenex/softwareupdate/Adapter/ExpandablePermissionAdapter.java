package zenvenex.softwareupdate.Adapter;

/**
 * The type of DownLoadAppDetails' listAdapter field. Nothing creates or calls it.
 */
public class ExpandablePermissionAdapter {
}
