// Stand-in for the Sellelin app's backend server, for local runs and tests (not the real service).
package com.sellelin.stubserver;

/** A refused request: a non-2xx status and the text of the SellelinResponse error body. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String reason;
    final String title;
    final String buttonAction;

    ApiError(int status, String reason, String title, String message) {
        this(status, reason, title, message, null);
    }

    ApiError(int status, String reason, String title, String message, String buttonAction) {
        super(message);
        this.status = status;
        this.reason = reason;
        this.title = title;
        this.buttonAction = buttonAction;
    }

    static ApiError invalid(String reason, String message) {
        return new ApiError(422, reason, "Please check your entry", message);
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "not_found", "Not found", what + " was not found.");
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, "bad_request", "Error", message);
    }
}
