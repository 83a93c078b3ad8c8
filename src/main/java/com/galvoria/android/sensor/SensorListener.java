/*
 * A shared listener that turns accelerometer readings into one score and sends it as a packet.
 * start clears earlier samples, registers the singleton for the default accelerometer and plays a
 * track. Each reading then adds the sum of the absolute axis values as an int sample, and vibrates
 * when that sum exceeds 30. stop unregisters, takes a trimmed mean of the samples and sends it.
 * The static send methods build packets with the same two header bytes.
 */
package com.galvoria.android.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import app.sound.SoundManager;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.net.PacketBuffer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public final class SensorListener implements SensorEventListener {
	/**
	 * Static and reassigned by every constructor call; the constructor needs
	 * LoongActivity.instance to exist first.
	 */
	private static SensorManager sensorManager = null;
	long lastTime = 0;
	float lastX = 0;
	float lastY = 0;
	float lastZ = 0;
	private Vector samples = new Vector();
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SensorListener instance;

	// 初始化传感器监听器，获取传感器管理器
	public SensorListener() {
		sensorManager = (SensorManager) LoongActivity.instance
				.getSystemService(LoongActivity.SENSOR_SERVICE);
	}

	// 返回传感器监听器的单例实例
	public static SensorListener getInstance() {
		if (instance == null) {
			instance = new SensorListener();
		}
		return instance;
	}

	// 将两个整数打包成数据包并发送
	public static void sendPair(int value1, int value2) {
		// The payload is value1 then value2, each written as an int; an IOException is printed and
		// the packet dropped.
		PacketBuffer buffer = new PacketBuffer((byte) 48, (byte) 35);
		try {
			buffer.writeInt(value1);
			buffer.writeInt(value2);
			GameUtil.sendPacket(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// 发送标记数据包，统一发送固定数据
	public static void sendMarker() {
		PacketBuffer buffer = new PacketBuffer((byte) 48, (byte) 35);
		try {
			// The marker's payload is the single int 30.
			buffer.writeInt(30);
			GameUtil.sendPacket(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The script's name for sendMarker.
	 */
	public static void sendEvent() {
		sendMarker();
	}

	// 注册加速度传感器并播放相关音乐
	public final void start() {
		samples.clear();
		// Registers the static instance rather than this; sensor type 1 and rate 3 are
		// Sensor.TYPE_ACCELEROMETER and SENSOR_DELAY_NORMAL.
		sensorManager.registerListener(instance,
				sensorManager.getDefaultSensor(1), 3);
		SoundManager.getInstance().playMusic("moneytree", false);
	}

	// 注销传感器监听，计算采样平均值并发送，记录结果日志
	public final void stop() {
		int average = 0;
		sensorManager.unregisterListener(instance);
		Vector trimmed = new Vector();
		Comparator comparator = Collections.reverseOrder();
		// Samples are sorted descending, then indexes n/5 up to n - n/5 are kept. With n = 12 that
		// is indexes 2..9, which drops 2 high and 2 low readings. With n < 5 all are kept.
		Collections.sort(samples, comparator);
		// 去掉最大和最小的各五分之一采样
		for (int index = samples.size() / 5; index < samples.size() - samples.size() / 5; ++index) {
			trimmed.add(((Integer) samples.get(index)).intValue());
		}
		int sum = 0;
		for (int index = 0; index < trimmed.size(); ++index) {
			sum += ((Integer) trimmed.get(index)).intValue();
		}
		if (trimmed.size() > 0) {
			// Integer division truncates: trimmed values 9, 8 and 6 sum to 23 and give 7. With no
			// samples the average stays 0, and 0 is still sent.
			average = sum / trimmed.size();
		}
		PacketBuffer buffer = new PacketBuffer((byte) 48, (byte) 35);
		try {
			buffer.writeInt(average);
			GameUtil.sendPacket(buffer);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		String time = timeFormat.format(new Date());
		// The time is joined straight to "Result = " with no space between them.
		Log.d("sensor ", new StringBuilder(String.valueOf(time))
				.append("Result = ").append(average).toString());
	}

	/* 精度改变 — 不需要处理 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// 传感器数据变化时处理加速度，超过阈值触发震动
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		float[] values = event.values;
		if (type == 1) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			long now = System.currentTimeMillis();
			long previousTime = lastTime;
			now = System.currentTimeMillis();
			previousTime = lastTime;
			now = System.currentTimeMillis();
			previousTime = lastTime;
			float previousX = lastX;
			float previousY = lastY;
			float previousZ = lastZ;
			lastTime = System.currentTimeMillis();
			lastX = x;
			lastY = y;
			lastZ = z;
			// A reading of 3.2, -4.5 and 9.8 gives 3.2 + 4.5 + 9.8 = 17.5, truncated to 17.
			int speed = (int) (Math.abs(lastX) + Math.abs(lastY) + Math
					.abs(lastZ));
			// Boxed as Integer, which the casts in stop rely on; the list grows until the next
			// start clears it.
			samples.addElement(speed);
			Log.d("sensor", "speed=" + speed);
			if (speed > 30) {
				long[] pattern = new long[]{0L, 500L};
				GameUtil.vibrate(pattern);
			}
		}
	}
}
