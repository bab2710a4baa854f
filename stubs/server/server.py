#!/usr/bin/env python3
"""Stand-in (stubs/): a small media server for 127.0.0.1, written for this app's calls.

It serves, from the data file (data.json beside it, or the one named by --data), sign-in by name and
password, the server's public info, the user's views, items filtered, sorted and paged, genres,
resume items, images (a plain solid placeholder per image type), a media stream (silence as WAV,
as long as the item), the update server's version file and APK, and the IPTV playlist with its streams and logos.
Every answer is computed from the data. Usage: server.py [--port 8096] [--data FILE]
"""
import argparse, io, json, math, os, random, secrets, struct, sys, wave, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

COLORS = {'PRIMARY': (40, 90, 170), 'BACKDROP': (30, 120, 80), 'THUMB': (150, 90, 30), 'LOGO': (140, 40, 60)}


def png(width, height, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * width for _ in range(height))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def tone(seconds, hertz):
    out = io.BytesIO()
    with wave.open(out, 'wb') as w:
        w.setnchannels(1), w.setsampwidth(1), w.setframerate(8000)
        w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * hertz * i / 8000)) for i in range(int(seconds * 8000))))
    return out.getvalue()


def silence(seconds):
    """A WAV of the given length (4 kHz, 8 bits, mono), as long as the item, so that saved positions lie in it."""
    frames = int(seconds * 4000)
    header = (b'RIFF' + struct.pack('<I', 36 + frames) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 4000, 4000, 1, 8)
              + b'data' + struct.pack('<I', frames))
    return header + b'\x80' * frames


class Library:
    def __init__(self, path):
        with open(path) as f:
            self.data = json.load(f)
        self.tokens = {}
        self.played = set()
        self.series_timers = {}
        self.items = {i['id']: i for i in self.data['items']}
        self.libraries = {l['id']: l for l in self.data['libraries']}
        self.genre_ids = {g['name']: g['id'] for g in self.data['genres']}

    def user(self, token):
        return self.tokens.get(token)

    def dto(self, item, user):
        out = {k: v for k, v in item.items() if k not in ('images',)}
        out['imageTags'] = {t: f'{item["id"][-4:]}{t[0]}' for t in item.get('images', ['PRIMARY']) if t != 'BACKDROP'}
        if 'BACKDROP' in item.get('images', []):
            out['backdropImageTags'] = [f'{item["id"][-4:]}B']
        if item['type'] in ('MOVIE', 'EPISODE', 'AUDIO'):
            kinds = ([] if item['type'] == 'AUDIO' else ['VIDEO']) + ['AUDIO'] * len(item.get('audio', ['en']))
            kinds += ['SUBTITLE'] * len(item.get('subtitles', []))
            languages = [None] + item.get('audio', ['en']) + item.get('subtitles', [])
            out['mediaSources'] = [{'id': item['id'], 'mediaStreams': [
                {'type': k, 'index': i, 'language': languages[i + (item['type'] == 'AUDIO')]} for i, k in enumerate(kinds)]}]
        position = self.position(user, item['id'])
        out['userData'] = {'playbackPositionTicks': position['ticks'] if position else 0,
                           'played': (user, item['id']) in self.played}
        return out

    def view(self, library):
        return {'id': library['id'], 'name': library['name'], 'type': 'COLLECTION_FOLDER',
                'collectionType': library['collectionType'], 'imageTags': {'PRIMARY': library['id'][-4:]}}

    def position(self, user, item_id):
        return next((p for p in self.data['positions'] if p['user'] == user and p['item'] == item_id), None)

    def descendants(self, parent, recursive):
        children = [i for i in self.data['items'] if i.get('parentId') == parent]
        if not recursive:
            return children
        return [d for c in children for d in [c] + self.descendants(c['id'], True)]

    def query(self, q, user):
        one = lambda key, default=None: q.get(key, [default])[0]
        many = lambda key: [v for v in one(key, '').split(',') if v]
        parent = one('parentId')
        items = self.descendants(parent, one('recursive') == 'true') if parent else list(self.data['items'])
        if many('includeItemTypes'):
            items = [i for i in items if i['type'] in many('includeItemTypes')]
        if one('searchTerm'):
            items = [i for i in items if one('searchTerm').lower() in i['name'].lower()]
        if many('years'):
            items = [i for i in items if str(i.get('productionYear')) in many('years')]
        if many('genreIds'):
            items = [i for i in items if any(self.genre_ids.get(g) in many('genreIds') for g in i.get('genres', []))]
        for key in reversed(many('sortBy')):
            if key == 'RANDOM':
                random.shuffle(items)
            elif key == 'PRODUCTION_YEAR':
                items.sort(key=lambda i: i.get('productionYear') or 0)
            elif key == 'SORT_NAME':
                items.sort(key=lambda i: i['name'].lower())
        if 'DESCENDING' in many('sortOrder'):
            items.reverse()
        start = int(one('startIndex', 0))
        limit = int(one('limit', len(items)))
        return {'items': [self.dto(i, user) for i in items[start:start + limit]],
                'totalRecordCount': len(items), 'startIndex': start}

    def genres(self, parent):
        names = {g for i in self.descendants(parent, True) for g in i.get('genres', [])} if parent else set(self.genre_ids)
        genres = sorted((g for g in self.data['genres'] if g['name'] in names), key=lambda g: g['name'].lower())
        return {'items': [{'id': g['id'], 'name': g['name'], 'type': 'GENRE'} for g in genres],
                'totalRecordCount': len(genres), 'startIndex': 0}

    def resume(self, user):
        positions = sorted((p for p in self.data['positions'] if p['user'] == user and p['ticks'] > 0),
                           key=lambda p: p['lastPlayed'], reverse=True)
        items = [self.dto(self.items[p['item']], user) for p in positions]
        return {'items': items, 'totalRecordCount': len(items), 'startIndex': 0}

    def playlist(self, base):
        lines = ['#EXTM3U']
        for c in self.data['channels']:
            lines.append(f'#EXTINF:-1 tvg-id="ch{c["number"]}" tvg-chno="{c["number"]}" '
                         f'tvg-logo="{base}/iptv/logo/{c["number"]}.png" group-title="{c["group"]}",{c["name"]}')
            lines.append(f'{base}/iptv/stream/{c["number"]}')
        return '\n'.join(lines) + '\n'

    def apk(self):
        out = io.BytesIO()
        with zipfile.ZipFile(out, 'w') as z:
            z.writestr('AndroidManifest.xml', f'version {self.data["update"]["version"]} (unsigned)')
            z.writestr('classes.dex', b'dex\n035\0')
        return out.getvalue()


class Handler(BaseHTTPRequestHandler):
    library = None

    def send(self, body, kind='application/json', status=200):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        start = self.headers.get('Range', 'bytes=0-')[6:].split('-')[0]
        if status == 200 and kind.startswith('audio/wav') and start and int(start) > 0:
            status, size, body = 206, len(body), body[int(start):]
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Accept-Ranges', 'bytes')
        if status == 206:
            self.send_header('Content-Range', f'bytes {start}-{size - 1}/{size}')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def played(self, mark):
        parts = [p for p in urlparse(self.path).path.split('/') if p]
        user = self.library.user(self.headers.get('X-Access-Token'))
        if user is None or parts[:1] != ['UserPlayedItems'] or parts[1] not in self.library.items:
            return self.send({'error': 'not found'}, status=404)
        (self.library.played.add if mark else self.library.played.discard)((user, parts[1]))
        self.send(self.library.dto(self.library.items[parts[1]], user)['userData'])

    def do_DELETE(self):
        self.played(False)

    def do_POST(self):
        lib = self.library
        if self.path.startswith('/UserPlayedItems/'):
            return self.played(True)
        body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        if self.path == '/LiveTv/SeriesTimers':
            user = lib.user(self.headers.get('X-Access-Token'))
            if user is None:
                return self.send({'error': 'sign in first'}, status=401)
            lib.series_timers.setdefault(user, []).append(body)
            return self.send({})
        if self.path == '/Users/AuthenticateByName':
            user = next((u for u in lib.data['users'] if u['name'].lower() == body.get('username', '').lower()), None)
            if not user or user['password'] != body.get('pw'):
                return self.send({'error': 'wrong user name or password'}, status=401)
            token = secrets.token_hex(16)
            lib.tokens[token] = user['id']
            return self.send({'user': {'id': user['id'], 'name': user['name'], 'policy': user.get('policy', {})},
                              'accessToken': token})
        self.send({'error': 'not found'}, status=404)

    def do_GET(self):
        lib = self.library
        url = urlparse(self.path)
        parts = [p for p in url.path.split('/') if p]
        q = parse_qs(url.query)
        base = f'http://{self.headers.get("Host", "127.0.0.1")}'
        user = lib.user(self.headers.get('X-Access-Token'))
        if parts == ['System', 'Info', 'Public']:
            s = lib.data['server']
            return self.send({'id': s['id'], 'serverName': s['name'], 'version': s['version']})
        if parts[:1] == ['tv_apk']:
            if parts[1:] == ['tv_version.json']:
                return self.send({'version': lib.data['update']['version'], 'apk_url': f'{base}/tv_apk/tv_update.apk'})
            return self.send(lib.apk(), 'application/vnd.android.package-archive')
        if parts == ['playlist.m3u8']:
            return self.send(lib.playlist(base).encode(), 'audio/x-mpegurl')
        if parts[:2] == ['iptv', 'logo']:
            group = next(c['group'] for c in lib.data['channels'] if f'{c["number"]}.png' == parts[2])
            return self.send(png(64, 64, COLORS[['PRIMARY', 'BACKDROP', 'THUMB', 'LOGO'][len(group) % 4]]), 'image/png')
        if parts[:2] == ['iptv', 'stream']:
            return self.send(tone(20, 220 + 40 * int(parts[2])), 'audio/wav')
        if len(parts) >= 4 and parts[0] == 'Items' and parts[2] == 'Images':
            size = (160, 90) if parts[3] in ('BACKDROP', 'THUMB') else (60, 90)
            return self.send(png(*size, COLORS.get(parts[3], (90, 90, 90))), 'image/png')
        if parts[:1] == ['Videos'] and parts[1] in lib.items:
            ticks = lib.items[parts[1]].get('runTimeTicks') or 300_000_000
            return self.send(silence(ticks / 10_000_000), 'audio/wav')
        if user is None:
            return self.send({'error': 'sign in first'}, status=401)
        if parts == ['UserViews']:
            views = [lib.view(l) for l in lib.data['libraries'] if user in l.get('users', [user])]
            return self.send({'items': views, 'totalRecordCount': len(views), 'startIndex': 0})
        if parts == ['Items']:
            return self.send(lib.query(q, user))
        if len(parts) == 2 and parts[0] == 'Items':
            item = lib.items.get(parts[1])
            if item:
                return self.send(lib.dto(item, user))
            if parts[1] in lib.libraries:
                return self.send(lib.view(lib.libraries[parts[1]]))
        if parts == ['Genres']:
            return self.send(lib.genres(q.get('parentId', [None])[0]))
        if parts == ['LiveTv', 'SeriesTimers']:
            return self.send(lib.series_timers.get(user, []))
        if parts == ['UserItems', 'Resume']:
            return self.send(lib.resume(user))
        self.send({'error': 'not found'}, status=404)

    def log_message(self, fmt, *args):
        sys.stderr.write('stub server: ' + fmt % args + '\n')


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=8096)
    parser.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'))
    args = parser.parse_args()
    Handler.library = Library(args.data)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print(f'stub server on http://127.0.0.1:{server.server_port}', flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
