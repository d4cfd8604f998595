// Stand-in for KubeJS's ScriptType: the kinds of script folders (startup_scripts, server_scripts).
package dev.latvian.mods.kubejs.script;

public enum ScriptType {
    STARTUP,
    SERVER
}
