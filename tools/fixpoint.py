#!/usr/bin/env python3
"""Keeps app/pom.xml's <excludes> list at the files that don't compile (a developer tool; CI doesn't run it).

fixpoint.py WORKTREE            compile; add every file with an error to the list; repeat until it builds
fixpoint.py WORKTREE --reset    empty the list first (brings in everything that now compiles), then as above
fixpoint.py WORKTREE --errors P1 [P2 ...]
                                take every excluded file whose path starts with one of P1.. out of the list,
                                compile once, write the errors of those files to WORKTREE/target-errors.txt
                                (paths relative to src/main/java), then run the fixpoint as above
"""
import re, subprocess, sys, os
wt = os.path.abspath(sys.argv[1]); args = sys.argv[2:]
pom = os.path.join(wt, 'app', 'pom.xml')

def read():
    s = open(pom).read()
    m = re.search(r'(<excludes>\n)(.*?)(\s*</excludes>)', s, re.S)
    return s, m, set(re.findall(r'<exclude>(.*?)</exclude>', m.group(2)))

def write(cur):
    s, m, _ = read()
    body = ''.join(f'                                        <exclude>{f}</exclude>\n' for f in sorted(cur))
    open(pom, 'w').write(s[:m.start()] + m.group(1) + body + '                                    </excludes>' + s[m.end():])

def compile_once():
    r = subprocess.run(f'cd {wt} && rm -rf app/target/classes && mvn -o -B -q compile 2>&1', shell=True, capture_output=True, text=True).stdout
    return r, set(re.findall(r'/app/target/src-main/(\S+?\.(?:kt|java))', r))

if '--reset' in args:
    write(set())
if '--errors' in args:
    prefixes = args[args.index('--errors') + 1:]
    _, _, cur = read()
    write({f for f in cur if not any(f.startswith(p) for p in prefixes)})
    r, files = compile_once()
    lines = [l.replace('file://' + wt + '/app/target/src-main/', '').replace(wt + '/app/target/src-main/', '')
             for l in r.splitlines() if any(('src-main/' + p) in l for p in prefixes)]
    open(os.path.join(wt, 'target-errors.txt'), 'w').write('\n'.join(lines) + '\n')
    print(f'{len(lines)} error lines in {len([f for f in files if any(f.startswith(p) for p in prefixes)])} files -> {wt}/target-errors.txt')
for it in range(40):
    r, files = compile_once()
    stubs = {f for f in files if not os.path.exists(os.path.join(wt, 'src/main/java', f))}
    print(f'iteration {it}: {len(files)} files with errors', flush=True)
    if stubs:
        print('errors in files that are not under src/main/java (stubs/?): fix them by hand:\n' + '\n'.join(l for l in r.splitlines() if any(s in l for s in stubs))[:5000])
        break
    if not files:
        if 'ERROR' in r: print(r[-4000:])
        break
    _, _, cur = read()
    write(cur | files)
_, _, cur = read()
print(f'{len(cur)} files left out')
