package sdkserver;

// SKELETON: routes to be added
class RedPacketRoutes {
    static void register(SdkServer server) {
    }
}
