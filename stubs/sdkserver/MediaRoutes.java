package sdkserver;

// SKELETON: routes to be added
class MediaRoutes {
    static void register(SdkServer server) {
    }
}
