package sdkserver;

// SKELETON: routes to be added
class PayRoutes {
    static void register(SdkServer server) {
    }
}
