// Stand-in for the GIS server, the game's server that the pay-config request goes to: it runs on
// this machine (127.0.0.1) and answers /getgbaopayconfig with the byte of its setting
// "gis.gbaopayconfig" (default 1). Run: java -cp target/classes gis.GisServer [port], port 8091
// unless given.
package gis;

import com.jolo.fd.codec.bean.TLVCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tordarex.home.bean.req.GetGbaoPayConfigReq;
import com.tordarex.home.bean.resp.GetGbaoPayConfigResp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class GisServer {
    private final HttpServer server;

    public GisServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getgbaopayconfig", this::getGbaoPayConfig);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void getGbaoPayConfig(HttpExchange exchange) throws IOException {
        GetGbaoPayConfigReq req = TLVCodec.decode(exchange.getRequestBody().readAllBytes(), GetGbaoPayConfigReq.class);
        if (req.getGameCode() == null || req.getGameCode().isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        GetGbaoPayConfigResp resp = new GetGbaoPayConfigResp();
        resp.setGbaoPayConfig(Byte.valueOf(System.getProperty("gis.gbaopayconfig", "1")));
        byte[] body = TLVCodec.encode(resp);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        GisServer server = new GisServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("GIS stand-in on http://127.0.0.1:" + server.getPort());
    }
}
