// Starts the stand-in servers together (see ApiServer and ChatStubServer): the API server and the
// room chat server, with the API server answering the chat server's address.
package com.norvero.show.stub;

public class Stubs {

    private final ApiServer api;
    private final ChatStubServer chat;

    private Stubs(ApiServer api, ChatStubServer chat) {
        this.api = api;
        this.chat = chat;
    }

    public static Stubs start(int apiPort, int chatPort) {
        ApiServer api = new ApiServer(apiPort);
        api.start();
        ChatStubServer chat = new ChatStubServer(api, chatPort);
        chat.start();
        api.setChatAddress("127.0.0.1", chatPort);
        return new Stubs(api, chat);
    }

    public void stop() {
        chat.stop();
        api.stop();
    }

    public ApiServer getApi() {
        return api;
    }

    public ChatStubServer getChat() {
        return chat;
    }

    public static void main(String[] args) throws Exception {
        Stubs stubs = start(18080, 18081);
        System.out.println("API server on http://127.0.0.1:18080/, chat server on 127.0.0.1:18081");
        Thread.currentThread().join();
    }
}
