package daldevex.com.kgcdelivery_android;

public final class BuildConfig {
}
