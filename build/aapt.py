# Packages src/main/res with Debian's aapt, pinning every resource that res/ defines
# to the number the first commit's R.java gives it (public.xml and ids.xml are generated).
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, "src/main/res")
assets = os.path.join(root, "src/main/assets")
gen = os.path.join(root, "target/gen-res/values")
ids = {}
kind = None
for line in open(os.path.join(root, "src/main/java/com/ixsanor/main/R.java"), encoding="utf-8"):
	m = re.search(r"class (\w+) \{", line)
	if m:
		kind = m.group(1)
	m = re.search(r"int (\w+) = (\d+);", line)
	if m and kind != "styleable":
		ids[(kind, m.group(1))] = int(m.group(2))

used, newids = set(), set()
values = {"string-array": "array", "integer-array": "array", "array": "array", "declare-styleable": None}
for d in sorted(os.listdir(res)):
	kind = d.split("-")[0]
	for f in sorted(os.listdir(os.path.join(res, d))):
		text = open(os.path.join(res, d, f), encoding="utf-8", errors="ignore").read()
		if kind != "values":
			used.add((kind, f.split(".")[0]))
		for t, n in re.findall(r"<(\w[\w-]*) [^>]*?name=\"([\w.]+)\"", text):
			t = values.get(t, t)
			if t == "item":
				continue
			if t:
				used.add((t, n))
		for t, n in re.findall(r"<item [^>]*?type=\"(\w+)\" [^>]*?name=\"(\w+)\"", text) + re.findall(r"<item name=\"(\w+)\" type=\"(\w+)\"", text)[::-1]:
			used.add((t, n))
		for n in re.findall(r"@\+id/(\w+)", text):
			newids.add(n)
			used.add(("id", n))

os.makedirs(gen, exist_ok=True)
with open(os.path.join(gen, "ids.xml"), "w", encoding="utf-8") as out:
	out.write("<resources>\n" + "".join('\t<item type="id" name="%s"/>\n' % n for n in sorted(newids)) + "</resources>\n")
with open(os.path.join(gen, "public.xml"), "w", encoding="utf-8") as out:
	out.write("<resources>\n")
	for t, n in sorted(used):
		if (t, n.replace(".", "_")) in ids:
			out.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, ids[(t, n.replace(".", "_"))]))
	out.write("</resources>\n")
sys.exit(subprocess.call(["aapt", "package", "-f", "--auto-add-overlay", "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
	"-S", res, "-S", os.path.dirname(gen)] + (["-A", assets] if os.path.isdir(assets) else []) + [
	"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", os.path.join(root, "target/resources.ap_")]))
