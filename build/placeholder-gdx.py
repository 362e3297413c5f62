#!/usr/bin/env python3
"""Missing libGDX assets of the tree game (src/main/assets), solid-colour placeholders like placeholder-png.py's:
- lovetree/tree-loading.pack (+ .png): a texture atlas naming the regions InitScreen and its TextDialog ask for;
- lovetree/*.fnt (+ .png): bitmap fonts whose printable ASCII glyphs are all one solid block;
- warming/game_warming_white.png: a white square.  Usage: placeholder-gdx.py"""
import colorsys, hashlib, os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
LOADING = ['loadbg', 'treelogo', 'res-loading', 'loadprog-bg'] + ['loadprog%d' % i for i in range(1, 8)]
# TextDialog's regions, one set per density level TreeGame.getScreenDensityLevel answers (103, 105)
DIALOG = [('table-small', 120, 80)] + [(s + 'buttons-' + b, 48, 24) for b in ('confirm', 'cancel') for s in ('', 'selected-')]
REGIONS = [(n, 24, 24) for n in LOADING] + [('%s-%d' % (n, v), w, h) for v in (103, 105) for n, w, h in DIALOG]
FONTS = ['love-tree-level', 'love-tree-update', 'love-tree-font-lasting']

def colour(name):
    hue = (int(hashlib.md5(name.encode()).hexdigest()[:6], 16) % 360) / 360.0
    return [int(c * 255) for c in colorsys.hls_to_rgb(hue, 0.55, 0.65)]

def png(path, cells):
    """cells: (RGBA colour, w, h) each, laid left to right from the top; transparent below a shorter cell."""
    h = max(ch for _, _, ch in cells)
    raw = b''.join(b'\x00' + b''.join(bytes(c if y < ch else [0] * 4) * w for c, w, ch in cells) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', sum(w for _, w, _ in cells), h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

png(os.path.join(OUT, 'lovetree', 'tree-loading.png'), [(colour(n) + [255], w, h) for n, w, h in REGIONS])
with open(os.path.join(OUT, 'lovetree', 'tree-loading.pack'), 'w') as f:
    f.write('\ntree-loading.png\nsize: %d,%d\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n'
            % (sum(w for _, w, _ in REGIONS), max(h for _, _, h in REGIONS)))
    x = 0
    for n, w, h in REGIONS:
        f.write('%s\n  rotate: false\n  xy: %d, 0\n  size: %d, %d\n  orig: %d, %d\n  offset: 0, 0\n  index: -1\n' % (n, x, w, h, w, h))
        x += w

for n in FONTS:
    # white glyphs, so that a label's colour tints them
    png(os.path.join(OUT, 'lovetree', n + '.png'), [([255, 255, 255, 255], 8, 12)])
    with open(os.path.join(OUT, 'lovetree', n + '.fnt'), 'w') as f:
        f.write('info face="%s" size=12 bold=0 italic=0 charset="" unicode=0 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1\n' % n)
        f.write('common lineHeight=14 base=12 scaleW=8 scaleH=12 pages=1 packed=0\npage id=0 file="%s.png"\nchars count=95\n' % n)
        for c in range(32, 127):
            size = 'width=0 height=0' if c == 32 else 'width=8 height=12'
            f.write('char id=%d x=0 y=0 %s xoffset=0 yoffset=0 xadvance=10 page=0 chnl=0\n' % (c, size))

png(os.path.join(OUT, 'warming', 'game_warming_white.png'), [([255, 255, 255, 255], 24, 24)])
