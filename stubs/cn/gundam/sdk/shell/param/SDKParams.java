package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * Stand-in for the UC game SDK's parameter bag: named values handed to each SDK call.
 */
public class SDKParams extends HashMap<String, Object> {
}
