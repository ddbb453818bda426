package sdkserver;

// SKELETON: routes to be added
class ChannelRoutes {
    static void register(SdkServer server) {
    }
}
