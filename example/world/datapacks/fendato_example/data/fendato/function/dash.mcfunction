# Runs when the Dash skill is used
say Dash!
