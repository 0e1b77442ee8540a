/**
 * Texts that the screens show.
 */
public final class Messages {
    public static final String billingInfo = "开始正式游戏需要发送短信计费：选项一发送1条，选项二发送2条，每条1元（不含通信费）。按联网开始计费，按退出离开游戏。";
}
