// Stand-in for the Gson copy bundled in the Ogury SDK: hands on to com.google.code.gson.
package shared_presage.com.google.gson;

import java.lang.reflect.Type;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
