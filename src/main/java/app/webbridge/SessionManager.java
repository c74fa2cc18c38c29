package app.webbridge;

/**
 * Holds the pages the game server hands out once per session: the dialog page that every web
 * dialog's text is put in, the home page, and the last URL the game loaded.
 */
public class SessionManager {

    private static final String BODY_END = "</body>";
    private static final SessionManager instance = new SessionManager();

    private String dialogPage;
    private String defaultPage;
    private String lastUrl = "";

    public static SessionManager getInstance() {
        return instance;
    }

    public void setDialogPage(String html) {
        dialogPage = html;
    }

    public boolean isInitialized() {
        return dialogPage != null;
    }

    /**
     * The dialog page with the message at the end of its body, or the message alone in a page
     * while no dialog page is held.
     */
    public String buildHtml(String message) {
        String page = isInitialized() ? dialogPage : "<html><body>" + BODY_END + "</html>";
        int end = page.lastIndexOf(BODY_END);
        if (end < 0) {
            return page + message;
        }
        return page.substring(0, end) + message + page.substring(end);
    }

    public void setDefaultPage(String html) {
        defaultPage = html;
    }

    public void setLastUrl(String url) {
        lastUrl = url;
    }

    public String getLastUrl() {
        return lastUrl;
    }
}
