// JS SDK of the stand-in game server: the bridge object a game calls into.
window.gameBridge = { version: "1.0.0" };
