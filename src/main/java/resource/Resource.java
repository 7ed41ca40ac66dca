package resource;

/** A wrapped value with its class and size, freed by recycle(). */
public interface Resource<Z> {
    void recycle();

    Class<Z> getResourceClass();

    Object get();

    int getLength();
}
