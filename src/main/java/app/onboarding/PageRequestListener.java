package app.onboarding;

/**
 *  Informs the listener when user requests to see a new page
 */
public interface PageRequestListener {
    /**
     * pageRequested is the position of the page whose button was pressed.
     */
    public void onPageRequested(int pageRequested);

}
