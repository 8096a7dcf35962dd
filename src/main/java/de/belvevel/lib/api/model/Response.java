package de.belvevel.lib.api.model;

/**
 * A backend answer: its status and its result.
 */
public class Response {

    /**
     * Filled from the answer's JSON. Any field may be missing and then stays null.
     */
    private Status status;
    private Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    /**
     * An answer without a status counts as no error.
     */
    public boolean isError() {
        return status != null && status.isError();
    }

    /**
     * The session's result: its navigation, or the page to show next.
     */
    public static class Result {

        /**
         * A session answer fills navigation, and a logout answer fills page.
         */
        private Navigation navigation;
        private String page;

        public Navigation getNavigation() {
            return navigation;
        }

        public String getPage() {
            return page;
        }
    }

    /**
     * The paths of the session's pages.
     */
    public static class Navigation {

        private String login;
        private String logout;
        private String basket;
        private String orderHistory;
        private String apiScan;

        public String getLogin() {
            return login;
        }

        public String getLogout() {
            return logout;
        }

        public String getBasket() {
            return basket;
        }

        public String getOrderHistory() {
            return orderHistory;
        }

        public String getApiScan() {
            return apiScan;
        }
    }
}
