/*
 * 发送日志示例: sends logs to the endpoint given as its first argument, signed with the serviceId and
 * serviceSecret given as the second and third. Run from the project's root as the README shows.
 */

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config.QtGlobalPropertiesConfig;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config.QtSdkConfig;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant.QtSenderTypeEnum;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.exception.QtException;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtLog;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender.QtLogSenderHelper;

import java.util.Collections;

public class SendLogExample {

    public static void main(String[] args) {
        // Indexes 0 to 2 must all be given; a missing one throws ArrayIndexOutOfBoundsException
        // before any send.
        QtSdkConfig.setQlcEndpoint(args[0]);
        QtSdkConfig.setServiceId(args[1]);
        QtSdkConfig.setServiceSecret(args[2]);
        QtSdkConfig.setAppKey("example_app");
        // Sent in every log's properties, unless the log's own map has the same key.
        QtGlobalPropertiesConfig.put("platform", "java");
        // getException is non-null only when isSuccess is false, so the failure branch can call
        // getMessage.
        QtSdkConfig.setCallback(context -> System.out.println("callback: " + context.getQtLog().getEventId()
                + (context.isSuccess() ? " sent" : " failed: " + context.getException().getMessage())));

        // Each of these two calls sets only one of deviceId and userId, which is enough to pass
        // the ID check.
        send("app_start", "device_1", null);
        send("page_view", null, "user_1");
        // The tests expect an ASYNC send to run on a pool thread, so its callback line may print
        // after later output.
        QtSdkConfig.setSenderType(QtSenderTypeEnum.ASYNC);
        send("button_click", "device_1", "user_1");
        QtSdkConfig.setSenderType(QtSenderTypeEnum.SYNC);
        // With SYNC restored, the blank event ID fails before any request, so the callback reports
        // a failure and the catch prints the QtException.
        send(" ", "device_1", null);
    }

    private static void send(String eventId, String deviceId, String userId) {
        QtLog qtLog = new QtLog();
        qtLog.setEventId(eventId);
        qtLog.setDeviceId(deviceId);
        qtLog.setUserId(userId);
        qtLog.setProperties(Collections.singletonMap("page", "home"));
        try {
            QtLogSenderHelper.sendLog(qtLog);
        } catch (QtException e) {
            System.out.println("QtException: " + e.getMessage());
        }
    }
}
