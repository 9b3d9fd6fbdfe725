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
            if (!store.isMember(call.user)) throw new StubServer.ApiError(NOT_MEMBER, "AI chat is for members only");
            String question = call.required("content");
            String prompt = call.string("prompts_id");
            int promptId = prompt == null ? 0 : (int) Double.parseDouble(prompt);
            String answer = answer(question);
            String chatId = store.aiAsk(call.user.id, call.string("chat_id"), promptId, question, answer);
            if (chatId == null) throw new StubServer.ApiError(404, "no such chat");
            StubServer.Raw raw = new StubServer.Raw(200, "text/event-stream", new byte[0]);
            raw.headers.put("X-Chat-Id", chatId);
            // the answer's words as they come, one flush each
            raw.streamer = out -> {
                String[] parts = answer.split("(?<= )");
                for (String part : parts) {
                    out.write(part.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            };
            return raw;
        };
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
}
