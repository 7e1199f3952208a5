package abs.la.webservices;

import retrofit2.Retrofit;

/**
 * Retrofit hands a call's callback to the main thread only when it runs on Android, which it tells
 * once, from java.vm.name "Dalvik"; under Robolectric, on the JVM, it would call back on OkHttp's
 * threads, where the app's toasts and dialogs can't run. A test that uses Retrofit calls use() first,
 * so that Retrofit takes its Android platform as on a device, while OkHttp still sees the JVM.
 */
public final class AndroidRetrofitPlatform {

    private AndroidRetrofitPlatform() {
    }

    public static void use() {
        String vm = System.getProperty("java.vm.name");
        // Building a Retrofit.Builder makes Retrofit settle its platform while the VM name says
        // Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            // The name is restored even if the builder throws, so OkHttp and the rest still see
            // the JVM.
            System.setProperty("java.vm.name", vm);
        }
    }
}
