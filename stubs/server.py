# Stand-in for the club's login server: POST /login answers {"appUserId": N} from users.txt, 0 for no match
import http.server, os, urllib.parse

class Handler(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        form = dict(urllib.parse.parse_qsl(self.rfile.read(int(self.headers['Content-Length'])).decode()))
        user = form.get('username'), form.get('password')
        if not all(user): return self.send_error(400, 'empty field')
        users = {tuple(line.split()[:2]): int(line.split()[2]) for line in open(os.path.dirname(__file__) + '/users.txt')}
        self.send_response(200)
        self.end_headers()
        self.wfile.write(b'{"appUserId": %d}' % users.get(user, 0))

http.server.HTTPServer(('localhost', 8089), Handler).serve_forever()
