/*
 * Reports an uncaught exception to the server and then ends the process. The report is a
 * PacketBuffer holding three strings in order: the device model from GameData, the failing
 * thread's name and the full stack trace printed into a StringWriter. After sending it and
 * pausing, the handler exits with status 1, whether or not building and sending the report
 * succeeded.
 */
package com.galvoria.brave;

import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.net.PacketBuffer;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 退出异常捕获
 */
final class CrashReporter implements Thread.UncaughtExceptionHandler {
	final LoongActivity activity;

	CrashReporter(LoongActivity loongActivity) {
		activity = loongActivity;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		PacketBuffer report;
		try {
			// Both header bytes of the crash packet are 127; the three strings below must be
			// written in this order.
			report = new PacketBuffer((byte) 127, (byte) 127);
			report.writeString(GameData.deviceModel);
			String threadName = thread.getName();
			report.writeString(threadName);
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			throwable.printStackTrace(printWriter);
			String stackTrace = stringWriter.toString();
			report.writeString(stackTrace);
			GameUtil.sendPacket(report);
			// Gives the send one second before the process ends; an interrupted sleep lands in the
			// catch below and still exits.
			long sleepMillis = 1000L;
			Thread.sleep(sleepMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on both the success and the failure path, so a crash always ends the process
		// with status 1.
		int exitCode = 1;
		System.exit(exitCode);
	}
}
