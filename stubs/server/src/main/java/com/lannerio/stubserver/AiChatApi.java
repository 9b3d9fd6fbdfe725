package com.lannerio.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The AI chat (chatapi host): questions answered as a text/event-stream, written word by word, with the chat's
 * id in the X-Chat-Id header; the chats' messages, deleting one chat or all. The model can't be had: the answer is
 * computed from the question. Members only (code 403 otherwise). The chat list and roles are in AccountSettingsApi.
 */
public final class AiChatApi {

    /** Code of the refusal a user who is not a member gets. */
    static final int NOT_MEMBER = 403;

    private AiChatApi() {
    }

    /** What the stand-in model answers: the question's words counted and read backwards. */
    public static String answer(String question) {
        List<String> words = new ArrayList<>();
        Collections.addAll(words, question.trim().split("\\s+"));
        int count = words.size();
        Collections.reverse(words);
        return "You asked \"" + question.trim() + "\" (" + count + (count == 1 ? " word" : " words")
                + "). Backwards: " + String.join(" ", words) + ".";
    }

    static void register(StubServer server) {
        Store store = server.store();
        StubServer.Handler ask = call -> {
            String[] asked = ask(store, call);
            StubServer.Raw raw = new StubServer.Raw(200, "text/event-stream", new byte[0]);
            raw.headers.put("X-Chat-Id", asked[0]);
            // the answer's words as they come, one flush each
            raw.streamer = out -> {
                for (String part : asked[1].split("(?<= )")) {
                    if (!send(out, part)) return;
                }
            };
            return raw;
        };
        // a role that answers aloud: the same answer as events (message-id, answer-start per word), then its
        // speech (answer-start-v2 {audio: Base64 WAV, text}) and audioDuration in seconds, then answer-end
        StubServer.Handler askAloud = call -> {
            String[] asked = ask(store, call);
            StubServer.Raw raw = new StubServer.Raw(200, "text/event-stream", new byte[0]);
            raw.headers.put("X-Chat-Id", asked[0]);
            raw.streamer = out -> {
                if (!send(out, "event:message-id\ndata:" + Store.randomHex(8) + "\n\n")) return;
                for (String part : asked[1].split("(?<= )")) {
                    if (!send(out, "event:answer-start\ndata:" + part + "\n\n")) return;
                }
                byte[] speech = speech(asked[1]);
                com.google.gson.JsonObject chunk = new com.google.gson.JsonObject();
                chunk.addProperty("audio", java.util.Base64.getEncoder().encodeToString(speech));
                chunk.addProperty("text", asked[1]);
                send(out, "event:answer-start-v2\ndata:" + chunk + "\n\nevent:audioDuration\ndata:"
                        + Math.max(1, (speech.length - 44) / RATE) + "\n\nevent:answer-end\ndata:\n\n");
            };
            return raw;
        };
        server.post("/api/v1/chat/audio/stream/new2", true, askAloud);
        server.post("/api/v1/chat/audio/stream/ask2", true, askAloud);
        server.post("/api/v1/chat/stream/new2", true, ask);
        server.post("/api/v1/chat/stream/ask2", true, ask);

        // AiChatEntity rows {id, content, role, ctime}
        server.post("/api/v1/chat/messages", true, call -> {
            List<com.google.gson.JsonObject> messages = store.aiMessages(call.user.id, call.required("chat_id"));
            if (messages == null) throw new StubServer.ApiError(404, "no such chat");
            return messages;
        });
        server.post("/api/v1/chat/delete", true, call -> {
            if (!store.aiDelete(call.user.id, call.required("chat_id"))) throw new StubServer.ApiError(404, "no such chat");
            return true;
        });
        server.post("/api/v1/chat/clear", true, call -> store.aiDelete(call.user.id, null));
    }

    /** A member's question {content, prompts_id, chat_id} stored with its answer: {chat id, answer}. */
    private static String[] ask(Store store, StubServer.Call call) {
        if (!store.isMember(call.user)) throw new StubServer.ApiError(NOT_MEMBER, "AI chat is for members only");
        String question = call.required("content");
        String prompt = call.string("prompts_id");
        int promptId = prompt == null ? 0 : (int) Double.parseDouble(prompt);
        String answer = answer(question);
        String chatId = store.aiAsk(call.user.id, call.string("chat_id"), promptId, question, answer);
        if (chatId == null) throw new StubServer.ApiError(404, "no such chat");
        return new String[]{chatId, answer};
    }

    /** Writes and flushes a piece, then waits a little as a model does; false once the reader is gone. */
    private static boolean send(java.io.OutputStream out, String piece) throws java.io.IOException {
        out.write(piece.getBytes(StandardCharsets.UTF_8));
        out.flush();
        try {
            Thread.sleep(15);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Samples a second of the stand-in voice (8-bit mono PCM). */
    private static final int RATE = 8000;

    /** The speech service can't be had: the answer "read" as a WAV with a short tone per word. */
    static byte[] speech(String answer) {
        int words = answer.trim().split("\\s+").length, per = RATE / 4;
        byte[] pcm = new byte[words * per];
        for (int i = 0; i < pcm.length; i++) {
            // 400 Hz for the first 4/5 of each word, then a pause
            pcm[i] = (byte) (i % per < per * 4 / 5 ? ((i / 10) % 2 == 0 ? 0xA0 : 0x60) : 0x80);
        }
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + pcm.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return b.array();
    }
}
