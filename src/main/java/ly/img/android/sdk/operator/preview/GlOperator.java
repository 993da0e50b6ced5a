package ly.img.android.sdk.operator.preview;

import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.CallSet;

public class GlOperator implements GlOperation.Callback {
    private Callback listener;
    private StateHandler stateHandler;
    /**
     * The anonymous subclass keeps the generic type argument available at runtime.
     */
    private CallSet<GlOperation> operations = new CallSet<GlOperation>() {};
    private int width, height;

    public GlOperator(StateHandler stateHandler, int width, int height) {
        this.stateHandler = stateHandler;
        this.width = width;
        this.height = height;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }


    /**
     * This method renders sequentially every operation that is registered in the operator.
     * <p>
     * If the list is empty and no operation is registered, the in texture is returned.
     *
     * @param in             input texture
     * @param useInnerBuffer if true, every {@link GlScreenOperation} draws directly into the current render target
     *                       instead of a new buffer and returns null.
     * @return the result texture of the last operation
     */
    public GlTexture render(GlTexture in, boolean useInnerBuffer) {
        GlTexture out = in;
        // Operations run in the order they were added, each taking the previous output.
        for (GlOperation operation : operations) {
            if (operation instanceof GlScreenOperation) {
                out = ((GlScreenOperation) operation).renderScreen(out, useInnerBuffer);
            } else {
                out = operation.render(out);
            }
        }
        return out;
    }

    /**
     * Replaces the registered operations with new instances of the given classes.
     */
    @SafeVarargs
    public final void addOperations(Class<? extends GlOperation>... newOperations) {
        // Existing operations are dropped here, but they are not released or unregistered.
        operations.clearItems();

        for (Class operationClass : newOperations) {
            GlOperation operation;
            try {
                // Every operation class needs an accessible no-argument constructor; if it has
                // none, the call fails with a RuntimeException.
                operation = (GlOperation) operationClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            // State is attached before the size and callback are set, and before the operation is
            // registered.
            operation.attachState(stateHandler);
            operation.setSize(width, height);
            operation.setCallback(this);

            stateHandler.register(operation);
            operations.addItem(operation);
        }
    }


    @Override
    public void onOperationChanged(GlOperation operation) {
        if (listener != null) {
            listener.onOperatorChanged();
        }
    }

    public interface Callback {
        void onOperatorChanged();
    }
}
