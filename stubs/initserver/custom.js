// Tab script of the init settings (script-url "custom"): marks the page it was injected into.
window.customScriptLoaded = true;
