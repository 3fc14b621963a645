// Stand-in for the TypeToken of the Gson copy bundled in the Ogury SDK: an anonymous subclass
// gives the type argument, which this class reads itself (Gson's own TypeToken refuses a subclass
// of a subclass).
package shared_presage.com.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
