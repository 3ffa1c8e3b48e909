package com.tordabex.voicecustomized.voicerecord.model;

/**
 * The speech cloud's answer about a custom voice's training queue: the queue's length
 * (positionData), the result of handing the task on (transmitResult: how many were served since)
 * and the voice's name.
 */
public class QueueBean {

    private String positionData;
    private TransmitResult transmitResult;
    private String voiceName;

    public String getPositionData() {
        return positionData;
    }

    public TransmitResult getTransmitResult() {
        return transmitResult;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public static class TransmitResult {

        private int data;

        public int getData() {
            return data;
        }
    }
}
