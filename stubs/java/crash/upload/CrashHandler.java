// Stand-in for the AppGallery Connect crash SDK's uncaught-exception handler, which the crash upload
// code names crash.upload.CrashHandler. Nothing installs it here, so CrashImpl.createException
// always finds another default handler.
package crash.upload;

public class CrashHandler {
}
