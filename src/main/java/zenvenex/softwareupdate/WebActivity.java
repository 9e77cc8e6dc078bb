/*
 * Declares a package-private class whose only member is an empty constructor.
 */
package zenvenex.softwareupdate;

class WebActivity {
    WebActivity() {
    }
}
