#!/usr/bin/env python3
"""Missing art: writes src/main/res/drawable/NAME.png, a 24x24 solid-colour square, for each NAME given.
The hue comes from the name without its state suffix, so a control's states share a hue; pressed/selected
states are darker, normal/disabled ones lighter, backgrounds pale.  Usage: placeholder-png.py NAME..."""
import colorsys, hashlib, os, re, struct, sys, zlib

def colour(name):
    base = re.sub(r'_(press(ed)?|pressdown|selected|select|checked|on|off|normal|disable[d]?|unselected|\d+)$', '', name)
    hue = (int(hashlib.md5(base.encode()).hexdigest()[:6], 16) % 360) / 360.0
    light = 0.55
    if re.search(r'(^|_)(bg|background|shade|mask)(_|$)', name): light = 0.85
    if re.search(r'_(press(ed)?|pressdown|selected|select|checked|on|choose)$', name): light = 0.35
    if re.search(r'_(disable[d]?|unselected|off|normal|not)$', name): light = 0.7
    return [int(c * 255) for c in colorsys.hls_to_rgb(hue, light, 0.65)]

def png(rgb, size=24):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable')
for name in sys.argv[1:]:
    with open(os.path.join(out, name + '.png'), 'wb') as f:
        f.write(png(colour(name)))
