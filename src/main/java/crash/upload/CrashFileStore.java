/*
 * Exposes one shared CrashFileStoreImpl as the crash file store singleton.
 */
package crash.upload;

public interface CrashFileStore {

    CrashFileStore INSTANCE = new CrashFileStoreImpl();
}
