/*
 * An empty class that declares no fields, methods or constructors.
 */
package ly.img.android.sdk.models.state.manager.observ;

public class BaseObservable {
}
