// Part of the server stand-in (see LocalServer): one path's handler.
package localserver;

/**
 * Answers one request. The returned object is written as JSON with Gson (an app model, a map, a
 * JsonElement or a String of JSON); a JSON object without "result" (or with
 * an app model's unset "result":0) gets "result":1.
 */
public interface Route {
    Object handle(Request request) throws Exception;
}
