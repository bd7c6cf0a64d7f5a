# Loopback HTTP server for examples/network.txt (it plays the game's server there): GET serves
# the files of a folder, POST answers "got <data>", POST /slow trickles its answer for 3 s.
# Usage: python3 examples/serve.py PORT FOLDER
import functools, http.server, sys, time


class Handler(http.server.SimpleHTTPRequestHandler):
    def do_POST(self):
        data = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        self.send_response(200)
        self.end_headers()
        if self.path == '/slow':
            for _ in range(15):
                self.wfile.write(b'.')
                self.wfile.flush()
                time.sleep(0.2)
        else:
            self.wfile.write(b'got ' + data)


http.server.ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])),
                                functools.partial(Handler, directory=sys.argv[2])).serve_forever()
