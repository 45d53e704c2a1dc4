-- Test data: each game command, when called, also notes its name in the table called.
called = {}
for name, command in pairs(game) do
  game[name] = function(...)
    called[name] = true
    return command(...)
  end
end
